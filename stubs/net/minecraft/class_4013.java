// Stand-in for Minecraft 1.17.1's SynchronousResourceReloader (intermediary name), see README.
package net.minecraft;

public interface class_4013 {
	void method_14491(class_3300 manager);
}

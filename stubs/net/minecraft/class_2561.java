// Stand-in for Minecraft 1.17.1's Text (intermediary name), see README.
package net.minecraft;

public interface class_2561 {
	String getString();
}

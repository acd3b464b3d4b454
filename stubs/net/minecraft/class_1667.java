// Stand-in for Minecraft 1.17.1's ArrowEntity (intermediary name), see README.
package net.minecraft;

public class class_1667 extends class_1665 {
	public class_1667(class_1937 world) {
		super(new class_1299<class_1667>(), world);
	}
}

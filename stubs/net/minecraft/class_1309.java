// Stand-in for Minecraft 1.17.1's LivingEntity (intermediary name), see README.
package net.minecraft;

public class class_1309 extends class_1297 {
	private final class_1799 mainHandStack;

	public class_1309(class_1299<?> type, class_1937 world, class_1799 mainHandStack) {
		super(type, world);
		this.mainHandStack = mainHandStack;
	}

	public class_1799 method_6047() {
		return this.mainHandStack;
	}
}

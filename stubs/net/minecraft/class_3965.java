// Stand-in for Minecraft 1.17.1's BlockHitResult (intermediary name), see README.
package net.minecraft;

public class class_3965 extends class_239 {
	private final class_2338 blockPos;

	public class_3965(class_240 type, class_243 pos, class_2338 blockPos) {
		super(type, pos);
		this.blockPos = blockPos;
	}

	public class_2338 method_17777() {
		return this.blockPos;
	}
}

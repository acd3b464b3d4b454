// Stand-in for Minecraft 1.17.1's RaycastContext (intermediary name), see README.
package net.minecraft;

public class class_3959 {
	private final class_243 start;
	private final class_243 end;

	public class_3959(class_243 start, class_243 end) {
		this.start = start;
		this.end = end;
	}

	public class_243 method_17750() {
		return this.start;
	}

	public class_243 method_17747() {
		return this.end;
	}
}

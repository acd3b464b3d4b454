// Stand-in for Minecraft 1.17.1's Block (intermediary name), see README.
package net.minecraft;

public class class_2248 {
	private final class_2689<class_2248, class_2680> stateManager;

	public class_2248(class_2769<?>... properties) {
		this.stateManager = new class_2689<>(this, class_2680::new, properties);
	}

	public class_2689<class_2248, class_2680> method_9595() {
		return this.stateManager;
	}

	public class_2680 method_9564() {
		return this.stateManager.method_11664();
	}
}

// Stand-in for Minecraft 1.17.1's World (intermediary name), see README. It keeps block states by
// position; every other position holds air.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
	public final boolean field_9236;
	private final Map<class_2338, class_2680> blockStates = new HashMap<>();

	public class_1937(boolean isClient) {
		this.field_9236 = isClient;
	}

	public class_2680 method_8320(class_2338 pos) {
		return this.blockStates.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	public boolean method_8501(class_2338 pos, class_2680 state) {
		this.blockStates.put(pos, state);
		return true;
	}

	public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
		return this.blockStates.remove(pos) != null;
	}

	/**
	 * Walks the ray in sixteenths of a block and hits the first block that is not air.
	 */
	public class_3965 method_17742(class_3959 context) {
		class_243 start = context.method_17750();
		class_243 ray = context.method_17747().method_1020(start);
		int steps = Math.max(1, (int) Math.ceil(ray.method_1033() * 16));
		for (int step = 0; step <= steps; step++) {
			class_243 point = start.method_1019(ray.method_1021((double) step / steps));
			class_2338 pos = new class_2338(point);
			if (this.method_8320(pos).method_26204() != class_2246.field_10124) {
				return new class_3965(class_239.class_240.field_1332, point, pos);
			}
		}
		return new class_3965(class_239.class_240.field_1333, context.method_17747(), new class_2338(context.method_17747()));
	}
}

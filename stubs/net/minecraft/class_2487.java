// Stand-in for Minecraft 1.17.1's NbtCompound (intermediary name), see README.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class class_2487 {
	private final Map<String, Float> floats = new LinkedHashMap<>();

	public void method_10548(String key, float value) {
		this.floats.put(key, value);
	}

	public float method_10583(String key) {
		return this.floats.getOrDefault(key, 0.0f);
	}

	@Override
	public String toString() {
		// Every key is quoted here, while Minecraft quotes a key only when it needs escaping.
		return this.floats.entrySet().stream().map(entry -> "\"" + entry.getKey() + "\":" + entry.getValue() + "f")
				.collect(Collectors.joining(",", "{", "}"));
	}
}

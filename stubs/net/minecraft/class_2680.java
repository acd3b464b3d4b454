// Stand-in for Minecraft 1.17.1's BlockState (intermediary name), see README.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Its setter scans every state for matching entries; Minecraft's with reads a precomputed table.
 */
public class class_2680 {
	private final class_2248 block;
	private final Map<class_2769<?>, Comparable<?>> entries;

	public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
		this.block = block;
		this.entries = entries;
	}

	public class_2248 method_26204() {
		return this.block;
	}

	public Map<class_2769<?>, Comparable<?>> method_11656() {
		return this.entries;
	}

	public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
		Map<class_2769<?>, Comparable<?>> wanted = new HashMap<>(this.entries);
		wanted.put(property, value);
		for (class_2680 state : this.block.method_9595().method_11662()) {
			if (state.entries.equals(wanted)) {
				return state;
			}
		}
		throw new IllegalArgumentException("Cannot set property " + property.method_11899() + " to " + value);
	}
}

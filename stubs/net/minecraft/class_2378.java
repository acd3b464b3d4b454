// Stand-in for Minecraft 1.17.1's Registry (intermediary name), see README.
package net.minecraft;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Optional;

public class class_2378<T> {
	public static final class_2378<class_2248> field_11146 = new class_2378<>();
	public static final class_2378<class_1887> field_11160 = new class_2378<>();

	static {
		// The stand-in's bootstrap: loading the holders registers their blocks and enchantments.
		try {
			Class.forName(class_2246.class.getName());
			Class.forName(class_1893.class.getName());
		}
		catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final BiMap<class_2960, T> entries = HashBiMap.create();

	public static <V, T extends V> T method_10230(class_2378<V> registry, String id, T entry) {
		registry.entries.put(new class_2960(id), entry);
		return entry;
	}

	public boolean method_10250(class_2960 id) {
		return this.entries.containsKey(id);
	}

	public class_2960 method_10221(T entry) {
		return this.entries.inverse().get(entry);
	}

	public Optional<T> method_17966(class_2960 id) {
		return Optional.ofNullable(this.entries.get(id));
	}

	/**
	 * An unknown id gives null here, unlike Minecraft, whose block registry is a defaulted
	 * registry and returns its default block instead.
	 */
	public T method_10223(class_2960 id) {
		return this.entries.get(id);
	}
}

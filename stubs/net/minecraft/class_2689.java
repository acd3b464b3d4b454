// Stand-in for Minecraft 1.17.1's StateManager (intermediary name), see README.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * One state for each combination of property values; the first is the default.
 */
public class class_2689<O, S> {
	private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();
	private final List<S> states = new ArrayList<>();

	/**
	 * Unlike Minecraft, the properties are neither sorted by name nor checked for duplicate names
	 * here, so the state list follows the given order.
	 */
	public class_2689(O owner, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory, class_2769<?>... properties) {
		List<Map<class_2769<?>, Comparable<?>>> combinations = List.of(Map.of());
		for (class_2769<?> property : properties) {
			this.properties.put(property.method_11899(), property);
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> combination : combinations) {
				for (Comparable<?> value : property.method_11898()) {
					Map<class_2769<?>, Comparable<?>> entries = new LinkedHashMap<>(combination);
					entries.put(property, value);
					next.add(entries);
				}
			}
			combinations = next;
		}
		for (Map<class_2769<?>, Comparable<?>> entries : combinations) {
			this.states.add(factory.apply(owner, Collections.unmodifiableMap(entries)));
		}
	}

	public List<S> method_11662() {
		return Collections.unmodifiableList(this.states);
	}

	public S method_11664() {
		return this.states.get(0);
	}

	public class_2769<?> method_11663(String name) {
		return this.properties.get(name);
	}
}

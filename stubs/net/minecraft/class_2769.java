// Stand-in for Minecraft 1.17.1's Property (intermediary name), see README.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

/**
 * Equality here is by object identity, while Minecraft's Property compares name and type.
 */
public abstract class class_2769<T extends Comparable<T>> {
	private final String name;

	protected class_2769(String name) {
		this.name = name;
	}

	public String method_11899() {
		return this.name;
	}

	public abstract Collection<T> method_11898();

	public abstract String method_11901(T value);

	public abstract Optional<T> method_11900(String name);
}

// Stand-in for Minecraft 1.17.1's Identifier (intermediary name), see README.
package net.minecraft;

public class class_2960 {
	private final String namespace;
	private final String path;

	/**
	 * "namespace:path", or a path alone in the minecraft namespace.
	 */
	public class_2960(String id) {
		this(id.indexOf(':') >= 1 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
	}

	/**
	 * An empty namespace stays empty here, while Minecraft's Identifier puts an empty namespace
	 * into the minecraft namespace.
	 */
	public class_2960(String namespace, String path) {
		if (!namespace.matches("[a-z0-9_.-]*")) {
			throw new class_151("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		}
		if (!path.matches("[a-z0-9/._-]*")) {
			throw new class_151("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		}
		this.namespace = namespace;
		this.path = path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2960 id && this.toString().equals(id.toString());
	}

	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}

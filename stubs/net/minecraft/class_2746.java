// Stand-in for Minecraft 1.17.1's BooleanProperty (intermediary name), see README.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class class_2746 extends class_2769<Boolean> {
	private class_2746(String name) {
		super(name);
	}

	public static class_2746 method_11825(String name) {
		return new class_2746(name);
	}

	@Override
	public Collection<Boolean> method_11898() {
		// Minecraft lists true first, but here false comes first, so a block's first, default
		// state holds false.
		return List.of(false, true);
	}

	@Override
	public String method_11901(Boolean value) {
		return value.toString();
	}

	@Override
	public Optional<Boolean> method_11900(String name) {
		return name.equals("true") || name.equals("false") ? Optional.of(Boolean.parseBoolean(name)) : Optional.empty();
	}
}

// Stand-in for Fabric API's ResourceManagerHelper, see README. The stand-in server runs the listeners
// in the order they registered, after the tags.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;

public final class ResourceManagerHelper {
	private static final Map<class_3264, ResourceManagerHelper> helpers = new EnumMap<>(class_3264.class);
	private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

	public static ResourceManagerHelper get(class_3264 type) {
		return helpers.computeIfAbsent(type, $ -> new ResourceManagerHelper());
	}

	public void registerReloadListener(IdentifiableResourceReloadListener listener) {
		this.listeners.add(listener);
	}

	public List<IdentifiableResourceReloadListener> getListeners() {
		return this.listeners;
	}
}

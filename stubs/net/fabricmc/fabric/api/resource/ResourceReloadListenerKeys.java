// Stand-in for Fabric API's ResourceReloadListenerKeys, see README.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;

public final class ResourceReloadListenerKeys {
	public static final class_2960 TAGS = new class_2960("minecraft:tags");
}

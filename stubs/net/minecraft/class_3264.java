// Stand-in for Minecraft 1.17.1's ResourceType (intermediary name), see README.
package net.minecraft;

public enum class_3264 {
	field_14188,
	field_14190
}

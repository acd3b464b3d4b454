// Stand-in for Minecraft 1.17.1's ResourceManager (intermediary name), see README.
package net.minecraft;

public interface class_3300 {
}

// Stand-in for Minecraft 1.17.1's EntityType (intermediary name), see README.
package net.minecraft;

public class class_1299<T> {
}

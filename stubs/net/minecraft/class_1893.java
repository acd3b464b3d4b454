// Stand-in for Minecraft 1.17.1's Enchantments (intermediary name), see README.
package net.minecraft;

/**
 * Registers bare enchantments, unlike Minecraft's dedicated enchantment subclasses.
 */
public class class_1893 {
	public static final class_1887 field_9103 = register("power");
	public static final class_1887 field_9132 = register("piercing");
	public static final class_1887 field_9116 = register("punch");
	public static final class_1887 field_9121 = register("knockback");

	private static class_1887 register(String id) {
		return class_2378.method_10230(class_2378.field_11160, id, new class_1887());
	}
}

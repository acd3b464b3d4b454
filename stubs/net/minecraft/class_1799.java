// Stand-in for Minecraft 1.17.1's ItemStack (intermediary name), see README.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
	final Map<class_1887, Integer> enchantments = new HashMap<>();

	public void method_7978(class_1887 enchantment, int level) {
		this.enchantments.put(enchantment, level);
	}
}

// Stand-in for Minecraft 1.17.1's Tag (intermediary name), see README.
package net.minecraft;

import java.util.List;

public interface class_3494<T> {
	List<T> method_15138();

	interface class_5123<T> extends class_3494<T> {
		class_2960 method_26791();
	}
}

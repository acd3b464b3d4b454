// Stand-in for Minecraft 1.17.1's TagGroup (intermediary name), see README.
package net.minecraft;

import java.util.Map;

public class class_5414<T> {
	private final Map<class_2960, class_3494<T>> tags;

	public class_5414(Map<class_2960, class_3494<T>> tags) {
		this.tags = tags;
	}

	public class_3494<T> method_30210(class_2960 id) {
		return this.tags.get(id);
	}
}

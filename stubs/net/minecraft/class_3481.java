// Stand-in for Minecraft 1.17.1's BlockTags (intermediary name), see README. The tags are empty
// until the stand-in server's resource reload sets the tag group.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_3481 {
	private static class_5414<class_2248> tagGroup = new class_5414<>(Map.of());
	public static final class_3494.class_5123<class_2248> field_15470 = register("tag_15470");
	public static final class_3494.class_5123<class_2248> field_26983 = register("tag_26983");

	private static class_3494.class_5123<class_2248> register(String id) {
		class_2960 identifier = new class_2960(id);
		return new class_3494.class_5123<>() {
			@Override
			public class_2960 method_26791() {
				return identifier;
			}

			@Override
			public List<class_2248> method_15138() {
				class_3494<class_2248> tag = tagGroup.method_30210(identifier);
				return tag == null ? List.of() : tag.method_15138();
			}
		};
	}

	public static class_5414<class_2248> method_15073() {
		return tagGroup;
	}

	public static void setTagGroup(class_5414<class_2248> group) {
		tagGroup = group;
	}
}

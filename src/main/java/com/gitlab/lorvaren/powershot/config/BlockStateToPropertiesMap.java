package com.gitlab.lorvaren.powershot.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3494;

/**
 * The breakable block states and tags with their properties. Tag entries apply to the states of
 * the blocks in the tag once reloadTags has resolved them through the game's current block tags.
 */
public final class BlockStateToPropertiesMap {
	public final Map<class_2680, BlockStateProperties> statesToProperties;
	public final Map<class_2960, BlockStateProperties> tagsToProperties;
	private Map<class_2680, BlockStateProperties> tagStatesToProperties = Collections.emptyMap();

	private BlockStateToPropertiesMap(Map<class_2680, BlockStateProperties> statesToProperties,
			Map<class_2960, BlockStateProperties> tagsToProperties) {
		this.statesToProperties = Collections.unmodifiableMap(statesToProperties);
		this.tagsToProperties = Collections.unmodifiableMap(tagsToProperties);
	}

	/**
	 * A tag the game does not know is left out until a later reload knows it.
	 */
	public void reloadTags() {
		Map<class_2680, BlockStateProperties> resolved = new HashMap<>();
		for (Map.Entry<class_2960, BlockStateProperties> entry : this.tagsToProperties.entrySet()) {
			class_3494<class_2248> tag = class_3481.method_15073().method_30210(entry.getKey());
			if (tag != null) {
				for (class_2248 block : tag.method_15138()) {
					for (class_2680 state : block.method_9595().method_11662()) {
						resolved.put(state, entry.getValue());
					}
				}
			}
		}
		this.tagStatesToProperties = resolved;
	}

	/**
	 * A state's own entry comes before the entries of its tags. Null when the state is not breakable.
	 */
	public BlockStateProperties get(class_2680 state) {
		BlockStateProperties properties = this.statesToProperties.get(state);
		return properties != null ? properties : this.tagStatesToProperties.get(state);
	}

	public static final class Builder {
		private final Map<class_2680, BlockStateProperties> statesToProperties = new HashMap<>();
		private final Map<class_2960, BlockStateProperties> tagsToProperties = new HashMap<>();

		public void put(class_2248 block, BlockStateProperties properties) {
			for (class_2680 state : block.method_9595().method_11662()) {
				this.put(state, properties);
			}
		}

		public void put(class_2680 state, BlockStateProperties properties) {
			this.statesToProperties.put(state, properties);
		}

		public void put(class_2960 tag, BlockStateProperties properties) {
			this.tagsToProperties.put(tag, properties);
		}

		public void put(class_3494.class_5123<class_2248> tag, BlockStateProperties properties) {
			this.put(tag.method_26791(), properties);
		}

		public BlockStateToPropertiesMap build() {
			return new BlockStateToPropertiesMap(this.statesToProperties, this.tagsToProperties);
		}
	}
}

package com.gitlab.lorvaren.powershot.config;

import java.util.Objects;

/**
 * What an arrow needs to break a block state and what breaking it costs. Equal properties are
 * written as one entry of breakable_blocks.json.
 */
public final class BlockStateProperties {
	public final float powerRequirement;
	public final float powerReduction;

	public BlockStateProperties(float powerRequirement, float powerReduction) {
		this.powerRequirement = powerRequirement;
		this.powerReduction = powerReduction;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockStateProperties properties
				&& this.powerRequirement == properties.powerRequirement
				&& this.powerReduction == properties.powerReduction;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.powerRequirement, this.powerReduction);
	}
}

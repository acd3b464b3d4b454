/*
 * Checks how Configuration reads its two files: read writes both into a fresh temporary directory
 * and calls the two read methods without init, so nothing is written back and tag entries stay
 * unresolved. Tests compare against Configuration's default maps and against states built here,
 * such as waterlogged, which sets one property on the default state of field_10285. The last test
 * changes the game's static block tag group and resets it at the end.
 */
package com.gitlab.lorvaren.powershot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_5414;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {
	@TempDir
	Path dir;

	private Configuration read(String powerCalculation, String breakableBlocks) throws IOException {
		Files.writeString(this.dir.resolve("power_calculation.json"), powerCalculation);
		Files.writeString(this.dir.resolve("breakable_blocks.json"), breakableBlocks);
		Configuration config = new Configuration(this.dir);
		config.readPowerCalculationConfig();
		config.readBreakableBlocksConfig();
		return config;
	}

	private static class_2960 id(String id) {
		return new class_2960(id);
	}

	private static class_2680 waterlogged(boolean value) {
		return class_2246.field_10285.method_9564().method_11657(
				(class_2746) class_2246.field_10285.method_9595().method_11663("waterlogged"), value);
	}

	@Test
	void readsThePowerCalculationSchema() throws IOException {
		Configuration config = this.read("{\"schema_version\": 2, \"base_power\": 1.5, \"enchantment_multipliers\": "
				+ "{\"minecraft:power\": 2.5, \"minecraft:punch\": 0.5}}", "[]");
		assertEquals(1.5f, config.basePower);
		// Keys read as "minecraft:power" must equal id("power") for the maps to match.
		assertEquals(Map.of(id("power"), 2.5f, id("punch"), 0.5f), config.enchantmentToMultiplier);
	}

	@Test
	void readsTheOldPowerCalculationSchemaWithDefaultsForMissingKeys() throws IOException {
		Configuration config = this.read("{\"base_power\": 2, \"power_multiplier\": 3, \"punch_multiplier\": 0.5}", "[]");
		assertEquals(2.0f, config.basePower);
		// Only three keys of the old schema are given, so piercing and knockback take 1.0.
		assertEquals(Map.of(id("power"), 3.0f, id("piercing"), 1.0f, id("punch"), 0.5f, id("knockback"), 1.0f),
				config.enchantmentToMultiplier);
	}

	@Test
	void skipsBadMultipliersOneByOneAndReadsAnotherSchemaVersion() throws IOException {
		Configuration config = this.read("{\"schema_version\": 7, \"base_power\": 3, \"enchantment_multipliers\": {"
				+ "\"minecraft:power\": 2, \"minecraft:unknown\": 2, \"Bad Id\": 2, \"minecraft:punch\": NaN, "
				+ "\"minecraft:piercing\": 0, \"minecraft:knockback\": 1e39}}", "[]");
		assertEquals(3.0f, config.basePower);
		// Schema version 7 is still read, but each multiplier is dropped on its own: an unknown
		// enchantment, an invalid id, NaN, 0 and 1e39, which is beyond float range, leaving only
		// power.
		assertEquals(Map.of(id("power"), 2.0f), config.enchantmentToMultiplier);
	}

	@Test
	void keepsTheValuesInEffectWhenAFileDoesNotParseOrIsEmpty() throws IOException {
		// A truncated power file and a blocks object with no schema_version change nothing; base
		// power stays at 1.0 and both maps stay at the defaults.
		Configuration config = this.read("{\"schema_version\": 2, \"base_power\": ", "{\"entries\": []}");
		assertEquals(1.0f, config.basePower);
		assertEquals(Configuration.getDefaultEnchantmentMultipliers(), config.enchantmentToMultiplier);
		assertEquals(Configuration.getDefaultBreakableStatesAndProperties().statesToProperties,
				config.blockStateToProperties.statesToProperties);
		// Empty and whitespace-only files are handled the same way.
		config = this.read("", " \n");
		assertEquals(1.0f, config.basePower);
		assertEquals(Configuration.getDefaultBreakableStatesAndProperties().statesToProperties,
				config.blockStateToProperties.statesToProperties);
	}

	@Test
	void readsEveryBlockEntryForm() throws IOException {
		Configuration config = this.read("{}", "{\"schema_version\": 2, \"entries\": ["
				+ "{\"blocks\": \"minecraft:block_10033\", \"power_req\": 3, \"power_red\": 2},"
				+ "{\"blocks\": [\"minecraft:block_10384\", \"minecraft:unknown\", {\"id\": \"minecraft:block_10285\", "
				+ "\"states\": [\"waterlogged=true\", \"normal\", \"waterlogged=maybe\", \"nope=1\", \"a=b=c\"]}]},"
				+ "{\"blocks\": {\"id\": \"minecraft:block_10225\"}, \"tags\": \"minecraft:tag_15470\"},"
				+ "{\"tags\": [\"minecraft:tag_26983\", \"Bad Tag\"], \"power_red\": 4},"
				+ "{\"power_req\": 9}]}");
		Map<class_2680, BlockStateProperties> states = config.blockStateToProperties.statesToProperties;
		BlockStateProperties defaults = new BlockStateProperties(1.5f, 1.5f);
		assertEquals(new BlockStateProperties(3.0f, 2.0f), states.get(class_2246.field_10033.method_9564()));
		assertEquals(defaults, states.get(class_2246.field_10384.method_9564()));
		assertEquals(defaults, states.get(waterlogged(true)));
		assertEquals(defaults, states.get(waterlogged(false)));
		assertEquals(defaults, states.get(class_2246.field_10225.method_9564()));
		// 5 is the two field_10285 states from "waterlogged=true" and "normal" plus one state each
		// for the other three blocks; the unknown block, the bad state strings, "Bad Tag" and the
		// entry with only power_req add nothing.
		assertEquals(5, states.size());
		assertEquals(Map.of(id("tag_15470"), defaults, id("tag_26983"), new BlockStateProperties(1.5f, 4.0f)),
				config.blockStateToProperties.tagsToProperties);
	}

	@Test
	void readsTheOldBareArrayAndSkipsABadStateList() throws IOException {
		// The first entry's "states" is not an array, so its blocks are dropped, but its tag
		// survives because blocks and tags fail separately; only the second entry's state remains,
		// with power_req 2 and power_red defaulting to 1.5.
		Configuration config = this.read("{}", "[{\"blocks\": {\"id\": \"minecraft:block_10285\", \"states\": \"normal\"}, "
				+ "\"tags\": \"minecraft:tag_15470\"}, {\"blocks\": {\"id\": \"minecraft:block_10285\", "
				+ "\"states\": [\"waterlogged=true\"]}, \"power_req\": 2}]");
		assertEquals(Map.of(waterlogged(true), new BlockStateProperties(2.0f, 1.5f)),
				config.blockStateToProperties.statesToProperties);
		assertEquals(Set.of(id("tag_15470")), config.blockStateToProperties.tagsToProperties.keySet());
	}

	@Test
	void initWritesTheDefaultsThatReadBackTheSame() {
		new Configuration(this.dir).init();
		assertTrue(Files.exists(this.dir.resolve("power_calculation.json")));
		Configuration config = new Configuration(this.dir);
		// init reads the files the first init wrote, so the 9.0 set here is replaced by the
		// default 1.0.
		config.basePower = 9.0f;
		config.init();
		BlockStateToPropertiesMap defaults = Configuration.getDefaultBreakableStatesAndProperties();
		assertEquals(1.0f, config.basePower);
		assertEquals(Configuration.getDefaultEnchantmentMultipliers(), config.enchantmentToMultiplier);
		assertEquals(defaults.statesToProperties, config.blockStateToProperties.statesToProperties);
		assertEquals(defaults.tagsToProperties, config.blockStateToProperties.tagsToProperties);
	}

	@Test
	void tagEntriesApplyOnlyAfterTheTagsReload() {
		BlockStateToPropertiesMap map = Configuration.getDefaultBreakableStatesAndProperties();
		class_3481.setTagGroup(new class_5414<>(Map.of(id("tag_26983"), () -> List.of(class_2246.field_10340))));
		// Before reloadTags the map has resolved no tag states, so field_10340 is not breakable
		// yet even though the group puts it in tag_26983.
		assertNull(map.get(class_2246.field_10340.method_9564()));
		map.reloadTags();
		assertEquals(new BlockStateProperties(1.5f, 1.5f), map.get(class_2246.field_10340.method_9564()));
		// The tag group is static game state, so it is emptied again to keep other tests from
		// seeing this tag.
		class_3481.setTagGroup(new class_5414<>(Map.of()));
	}
}

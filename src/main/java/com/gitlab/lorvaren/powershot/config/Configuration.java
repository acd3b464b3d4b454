/*
 * Holds the tunable values used elsewhere: a base power, a map from class_2960 enchantment ids to
 * float multipliers, and a BlockStateToPropertiesMap. These start from hard-coded defaults and are
 * then replaced from two JSON files in the given directory. init reads both files, then registers
 * a reload listener that calls reloadTags on the current block map once tags have reloaded. Each
 * read method parses its file in either the current object schema or an older layout; when the
 * file is missing, it writes the in-memory values out instead. I/O and parse failures are only
 * logged, and fields assigned before the failure keep their new values. One shared Gson instance
 * carries the adapters for block maps, block entries, tag entries and class_2960.
 */
package com.gitlab.lorvaren.powershot.config;

import com.gitlab.lorvaren.powershot.Powershot;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatMaps;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourceReloadListenerKeys;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_151;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3481;
import net.minecraft.class_3518;

import org.apache.commons.io.FileUtils;

public final class Configuration {
	/**
	 * Both versions are written into new files and compared on read; a mismatch only logs a
	 * warning, and parsing continues with the current rules.
	 */
	private static final int POWER_CALC_SCHEMA_VERSION = 2;
	private static final int BREAKABLE_BLOCKS_SCHEMA_VERSION = 2;
	private static final float DEFAULT_BASE_POWER = 1.0f;
	private static final String SCHEMA_VERSION_KEY = "schema_version";
	private static final String BASE_POWER_KEY = "base_power";
	private static final String ENCHANTMENT_MULTIPLIERS_KEY = "enchantment_multipliers";
	private static final String BREAKABLE_BLOCKS_KEY = "entries";
	/**
	 * The registered adapters let fromJson and toJson handle BlockStateToPropertiesMap, class_2960
	 * and the collection types named by each serializer's TYPE token. Disabling HTML escaping
	 * keeps characters such as '=' unescaped in written files.
	 */
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().registerTypeAdapter(
			BlockStateToPropertiesMap.class, new BlockStateToPropertiesMapSerializer()
	).registerTypeAdapter(BlockEntrySerializer.TYPE, new BlockEntrySerializer()).registerTypeAdapter(
			TagEntrySerializer.TYPE, new TagEntrySerializer()
	).registerTypeAdapter(class_2960.class, new IdentifierDeserializer()).create();

	/**
	 * These public fields are replaced wholesale by the read methods rather than mutated; the maps
	 * they receive are unmodifiable.
	 */
	public float basePower = DEFAULT_BASE_POWER;
	public Object2FloatMap<class_2960> enchantmentToMultiplier = getDefaultEnchantmentMultipliers();
	public BlockStateToPropertiesMap blockStateToProperties = getDefaultBreakableStatesAndProperties();

	private final File powerCalculationConfigFile;
	private final File breakableBlocksConfigFile;

	/**
	 * Only resolves the two file paths; nothing touches the disk until init or one of the read or
	 * write methods runs.
	 */
	public Configuration(Path dir) {
		this.powerCalculationConfigFile = dir.resolve("power_calculation.json").toFile();
		this.breakableBlocksConfigFile = dir.resolve("breakable_blocks.json").toFile();
	}

	/**
	 * The listener reads Configuration.this.blockStateToProperties when it fires, not at
	 * registration, so a map replaced by a later read still has its tags reloaded.
	 */
	public void init() {
		this.readPowerCalculationConfig();
		this.readBreakableBlocksConfig();
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(
				new SimpleSynchronousResourceReloadListener() {
					private final class_2960 id = new class_2960("powershot", "config");
					// Declaring the TAGS reload key as a dependency makes this listener run after
					// tags have loaded, which reloadTags needs.
					private final Collection<class_2960> deps = Collections.singleton(
							ResourceReloadListenerKeys.TAGS
					);

					@Override
					public class_2960 getFabricId() {
						return this.id;
					}

					@Override
					public Collection<class_2960> getFabricDependencies() {
						return this.deps;
					}

					@Override
					public void method_14491(class_3300 manager) {
						Configuration.this.blockStateToProperties.reloadTags();
					}
				}
		);
	}

	public void readPowerCalculationConfig() {
		if (powerCalculationConfigFile.exists()) {
			try {
				String json = FileUtils.readFileToString(powerCalculationConfigFile, StandardCharsets.UTF_8);
				JsonObject config = gson.fromJson(json, JsonObject.class);
				// Gson gives null for a file that is empty or holds only whitespace.
				if (config == null) {
					throw new JsonParseException("File is empty");
				}
				// A schema_version key selects the current layout; without it, the flat layout
				// with one key per enchantment is assumed.
				if (config.has(SCHEMA_VERSION_KEY)) {
					int schemaVersion = class_3518.method_15260(config, SCHEMA_VERSION_KEY);
					if (schemaVersion != POWER_CALC_SCHEMA_VERSION) {
						Powershot.log.warn(
								"Power calculation config has a different schema version (Expected: {}, Found: {})",
								POWER_CALC_SCHEMA_VERSION, schemaVersion
						);
					}
					// Absent keys fall back to defaults, but an absent enchantment_multipliers
					// becomes an empty object and therefore an empty map. The four default
					// multipliers are dropped in that case, not kept.
					this.basePower = class_3518.method_15277(config, BASE_POWER_KEY, DEFAULT_BASE_POWER);
					this.enchantmentToMultiplier = this.readEnchantmentMultipliers(
							class_3518.method_15281(config, ENCHANTMENT_MULTIPLIERS_KEY, new JsonObject())
					);
				}
				else {
					// In the old layout, keys such as power_multiplier default to 1.0 each and map
					// to ids built from a bare name like "power". Unlike the current layout, these
					// ids are not checked against the registry, and zero values are kept.
					Powershot.log.warn(
							"Power calculation config has no schema version. Assuming it's using the old schema"
					);
					Object2FloatMap<class_2960> map = new Object2FloatOpenHashMap<>(4);
					map.put(new class_2960("power"), class_3518.method_15277(config, "power_multiplier", 1.0f));
					map.put(new class_2960("piercing"), class_3518.method_15277(config, "piercing_multiplier", 1.0f));
					map.put(new class_2960("punch"), class_3518.method_15277(config, "punch_multiplier", 1.0f));
					map.put(new class_2960("knockback"), class_3518.method_15277(config, "knockback_multiplier", 1.0f));
					this.basePower = class_3518.method_15277(config, BASE_POWER_KEY, DEFAULT_BASE_POWER);
					this.enchantmentToMultiplier = Object2FloatMaps.unmodifiable(map);
				}
			}
			catch (IOException | JsonParseException e) {
				// Any part assigned before the exception keeps its new value. For example,
				// base_power read in the schema branch stays if the multipliers object then fails.
				Powershot.log.warn("Failed to read file " + this.powerCalculationConfigFile, e);
			}
			// These debug lines run after both success and failure, so they report whatever values
			// are now in effect.
			Powershot.log.debug("Base power: {}", this.basePower);
			Powershot.log.debug("Enchantment multipliers: {}", this.enchantmentToMultiplier.size());
		}
		else {
			// On first run this writes the defaults, giving the user a file in the current schema
			// to edit.
			this.writePowerCalculationConfig();
		}
	}

	/**
	 * A try around each entry means one bad key or value is logged and skipped while the rest
	 * still load. Values that are zero, NaN or infinite are silently dropped, so
	 * {"minecraft:power": 0} adds nothing. The result is unmodifiable, matching the other
	 * assignments to enchantmentToMultiplier.
	 */
	private Object2FloatMap<class_2960> readEnchantmentMultipliers(JsonObject jsonMultipliers) {
		Object2FloatMap<class_2960> multipliers = new Object2FloatOpenHashMap<>();
		for (Map.Entry<String, JsonElement> entry : jsonMultipliers.entrySet()) {
			try {
				class_2960 id = new class_2960(entry.getKey());
				// Keys that are not registered enchantments are logged and left out of the map.
				if (class_2378.field_11160.method_10250(id)) {
					float multiplier = class_3518.method_15269(entry.getValue(), id.toString());
					if (multiplier != 0.0f && Float.isFinite(multiplier)) {
						multipliers.put(id, multiplier);
					}
				}
				else {
					Powershot.log.warn("Invalid enchantment multiplier entry: '{}' is not a registered enchantment", id);
				}
			}
			catch (JsonParseException | class_151 e) {
				Powershot.log.warn("Error while parsing enchantment multiplier entry", e);
			}
		}
		return Object2FloatMaps.unmodifiable(multipliers);
	}

	/**
	 * Mirrors readPowerCalculationConfig. A JSON object is read as the current schema with its
	 * list under "entries", and any other element, such as a bare array, is handed whole to the
	 * block-map adapter as the old layout.
	 */
	public void readBreakableBlocksConfig() {
		if (breakableBlocksConfigFile.exists()) {
			try {
				String json = FileUtils.readFileToString(breakableBlocksConfigFile, StandardCharsets.UTF_8);
				JsonElement element = gson.fromJson(json, JsonElement.class);
				if (element == null) {
					throw new JsonParseException("File is empty");
				}
				if (element.isJsonObject()) {
					JsonObject config = element.getAsJsonObject();
					int schemaVersion = class_3518.method_15260(config, SCHEMA_VERSION_KEY);
					if (schemaVersion != BREAKABLE_BLOCKS_SCHEMA_VERSION) {
						Powershot.log.warn(
								"Breakable blocks config has a different schema version (Expected: {}, Found: {})",
								BREAKABLE_BLOCKS_SCHEMA_VERSION, schemaVersion
						);
					}
					// A missing "entries" key yields an empty array, which replaces the default
					// block map with an empty one.
					this.blockStateToProperties = gson.fromJson(
							class_3518.method_15292(config, BREAKABLE_BLOCKS_KEY, new JsonArray()),
							BlockStateToPropertiesMap.class
					);
				}
				else {
					Powershot.log.warn(
							"Breakable blocks config does not contain an object. Assuming it's using the old schema"
					);
					this.blockStateToProperties = gson.fromJson(element, BlockStateToPropertiesMap.class);
				}
			}
			catch (IOException | JsonParseException e) {
				Powershot.log.warn("Failed to read file " + this.breakableBlocksConfigFile, e);
			}
			// These lines run after success or failure and count the states and tags in whichever
			// map is now current.
			Powershot.log.debug("Breakable block states: {}", this.blockStateToProperties.statesToProperties.size());
			Powershot.log.debug("Breakable block tags: {}", this.blockStateToProperties.tagsToProperties.size());
		}
		else {
			this.writeBreakableBlocksConfig();
		}
	}

	/**
	 * The same zero and non-finite filter as on read is applied, so a written file reads back into
	 * the same map. The file is overwritten, not appended to.
	 */
	public void writePowerCalculationConfig() {
		try {
			JsonObject config = new JsonObject();
			JsonObject multipliers = new JsonObject();
			ObjectIterator<Object2FloatMap.Entry<class_2960>> iterator =
					this.enchantmentToMultiplier.object2FloatEntrySet().iterator();
			while (iterator.hasNext()) {
				Object2FloatMap.Entry<class_2960> entry = iterator.next();
				float multiplier = entry.getFloatValue();
				if (multiplier != 0.0f && Float.isFinite(multiplier)) {
					multipliers.addProperty(entry.getKey().toString(), multiplier);
				}
			}
			config.addProperty(SCHEMA_VERSION_KEY, POWER_CALC_SCHEMA_VERSION);
			config.addProperty(BASE_POWER_KEY, this.basePower);
			config.add(ENCHANTMENT_MULTIPLIERS_KEY, multipliers);
			FileUtils.write(this.powerCalculationConfigFile, gson.toJson(config), StandardCharsets.UTF_8, false);
		}
		catch (IOException e) {
			Powershot.log.warn("Failed to write file " + this.powerCalculationConfigFile, e);
		}
	}

	public void writeBreakableBlocksConfig() {
		try {
			JsonObject config = new JsonObject();
			config.addProperty(SCHEMA_VERSION_KEY, BREAKABLE_BLOCKS_SCHEMA_VERSION);
			// The explicit class argument makes Gson use the registered BlockStateToPropertiesMap
			// adapter for the entries array.
			config.add(BREAKABLE_BLOCKS_KEY, gson.toJsonTree(this.blockStateToProperties, BlockStateToPropertiesMap.class));
			FileUtils.write(this.breakableBlocksConfigFile, gson.toJson(config), StandardCharsets.UTF_8, false);
		}
		catch (IOException e) {
			Powershot.log.warn("Failed to write file " + this.breakableBlocksConfigFile, e);
		}
	}

	/**
	 * Four ids are looked up in the class_2378.field_11160 registry and each given a multiplier of
	 * 1.0; the map is unmodifiable, as with values read from a file.
	 */
	public static Object2FloatMap<class_2960> getDefaultEnchantmentMultipliers() {
		Object2FloatMap<class_2960> defaults = new Object2FloatOpenHashMap<>(4);
		defaults.put(class_2378.field_11160.method_10221(class_1893.field_9103), 1.0f);
		defaults.put(class_2378.field_11160.method_10221(class_1893.field_9132), 1.0f);
		defaults.put(class_2378.field_11160.method_10221(class_1893.field_9116), 1.0f);
		defaults.put(class_2378.field_11160.method_10221(class_1893.field_9121), 1.0f);
		return Object2FloatMaps.unmodifiable(defaults);
	}

	/**
	 * Blocks are grouped in tiers of equal values, 5.0, 4.0, 3.15, 2.0, 1.5 and 1.0. Each tier
	 * shares one BlockStateProperties instance, and reassigning the local variable starts the next
	 * tier without changing entries already put. The 2.0 and 1.5 tiers also take a class_3481
	 * field alongside the class_2246 blocks.
	 */
	public static BlockStateToPropertiesMap getDefaultBreakableStatesAndProperties() {
		BlockStateToPropertiesMap.Builder defaults = new BlockStateToPropertiesMap.Builder();
		defaults.put(class_2246.field_10384, new BlockStateProperties(5.0f, 5.0f));
		defaults.put(class_2246.field_10225, new BlockStateProperties(4.0f, 4.0f));
		BlockStateProperties properties = new BlockStateProperties(3.15f, 3.15f);
		defaults.put(class_2246.field_10033, properties);
		defaults.put(class_2246.field_10087, properties);
		defaults.put(class_2246.field_10227, properties);
		defaults.put(class_2246.field_10574, properties);
		defaults.put(class_2246.field_10271, properties);
		defaults.put(class_2246.field_10049, properties);
		defaults.put(class_2246.field_10157, properties);
		defaults.put(class_2246.field_10317, properties);
		defaults.put(class_2246.field_10555, properties);
		defaults.put(class_2246.field_9996, properties);
		defaults.put(class_2246.field_10248, properties);
		defaults.put(class_2246.field_10399, properties);
		defaults.put(class_2246.field_10060, properties);
		defaults.put(class_2246.field_10073, properties);
		defaults.put(class_2246.field_10357, properties);
		defaults.put(class_2246.field_10272, properties);
		defaults.put(class_2246.field_9997, properties);
		defaults.put(class_2246.field_10295, properties);
		defaults.put(class_2246.field_10110, properties);
		defaults.put(class_2246.field_10545, properties);
		defaults.put(class_2246.field_10261, properties);
		defaults.put(class_2246.field_10147, properties);
		defaults.put(class_2246.field_10171, properties);
		defaults.put(class_2246.field_27171, properties);
		defaults.put(class_2246.field_28048, properties);
		defaults.put(class_2246.field_27164, properties);
		defaults.put(class_2246.field_27163, properties);
		defaults.put(class_2246.field_27162, properties);
		defaults.put(class_2246.field_27161, properties);
		defaults.put(class_2246.field_28678, properties);
		properties = new BlockStateProperties(2.0f, 2.0f);
		defaults.put(class_3481.field_15470, properties);
		defaults.put(class_2246.field_10285, properties);
		defaults.put(class_2246.field_9991, properties);
		defaults.put(class_2246.field_10496, properties);
		defaults.put(class_2246.field_10469, properties);
		defaults.put(class_2246.field_10193, properties);
		defaults.put(class_2246.field_10578, properties);
		defaults.put(class_2246.field_10305, properties);
		defaults.put(class_2246.field_10565, properties);
		defaults.put(class_2246.field_10077, properties);
		defaults.put(class_2246.field_10129, properties);
		defaults.put(class_2246.field_10355, properties);
		defaults.put(class_2246.field_10152, properties);
		defaults.put(class_2246.field_9982, properties);
		defaults.put(class_2246.field_10163, properties);
		defaults.put(class_2246.field_10419, properties);
		defaults.put(class_2246.field_10118, properties);
		defaults.put(class_2246.field_10070, properties);
		defaults.put(class_2246.field_10455, properties);
		defaults.put(class_2246.field_16541, properties);
		defaults.put(class_2246.field_22110, properties);
		defaults.put(class_2246.field_10348, properties);
		defaults.put(class_2246.field_10211, properties);
		defaults.put(class_2246.field_28682, properties);
		defaults.put(class_2246.field_28683, properties);
		defaults.put(class_2246.field_28677, properties);
		properties = new BlockStateProperties(1.5f, 1.5f);
		defaults.put(class_2246.field_10336, properties);
		defaults.put(class_2246.field_10099, properties);
		defaults.put(class_2246.field_10523, properties);
		defaults.put(class_2246.field_10301, properties);
		defaults.put(class_2246.field_22092, properties);
		defaults.put(class_2246.field_22093, properties);
		defaults.put(class_2246.field_10302, properties);
		defaults.put(class_2246.field_10476, properties);
		defaults.put(class_2246.field_10168, properties);
		defaults.put(class_2246.field_10150, properties);
		defaults.put(class_2246.field_9984, properties);
		defaults.put(class_2246.field_10331, properties);
		defaults.put(class_2246.field_10195, properties);
		defaults.put(class_2246.field_28675, properties);
		defaults.put(class_2246.field_28676, properties);
		defaults.put(class_3481.field_26983, properties);
		defaults.put(class_2246.field_10588, new BlockStateProperties(1.0f, 1.0f));
		return defaults.build();
	}
}

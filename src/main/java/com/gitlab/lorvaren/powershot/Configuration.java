/*
 * Loads, migrates and saves two JSON config files: power_calculation.json, holding a base power
 * and per-enchantment multipliers, and breakable_blocks.json, holding block or tag entries with
 * breakable properties. The public fields start at built-in defaults. init reads both files,
 * replacing fields on success or writing the defaults out when a file is missing, and then
 * registers a reload listener that refreshes tag entries once tags reload. Each reader accepts the
 * current schema and an older one, and on a read failure it logs a warning and leaves any field
 * not yet assigned at its previous value. The writers always emit the current schema.
 */
package com.gitlab.lorvaren.powershot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatMaps;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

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
   * A schema version that differs from these only triggers a warning; parsing still goes ahead
   * with the current layout.
   */
  private static final int POWER_CALC_SCHEMA_VERSION = 2;
  private static final int BREAKABLE_BLOCKS_SCHEMA_VERSION = 2;
  private static final float DEFAULT_BASE_POWER = 1.0f;
  private static final String SCHEMA_VERSION_KEY = "schema_version";
  private static final String BASE_POWER_KEY = "base_power";
  private static final String ENCHANTMENT_MULTIPLIERS_KEY = "enchantment_multipliers";
  private static final String BREAKABLE_BLOCKS_KEY = "entries";

  /**
   * Pretty printing and disabled HTML escaping keep the written files readable by hand. The
   * registered adapter handles StateToPropertyHashMap for both fromJson and toJsonTree.
   */
  private static final Gson gson = new GsonBuilder()
      .disableHtmlEscaping()
      .setPrettyPrinting()
      .registerTypeAdapter(StateToPropertyHashMap.class, new StateToPropertyHashMapSerializer())
      .create();

  // Default values
  public float basePower = DEFAULT_BASE_POWER;
  /**
   * The defaults map is unmodifiable, so the field is only ever replaced as a whole and never
   * changed in place.
   */
  public Object2FloatMap<class_2960> enchantmentToMultiplier = getDefaultEnchantmentMultipliers();
  public StateToPropertyHashMap breakableStateToProperties = getDefaultBreakableStatesAndProperties();

  /**
   * The paths are resolved once in the constructor. The files themselves are only created when a
   * writer runs.
   */
  private final File powerCalculationConfigFile;
  private final File breakableBlocksConfigFile;

  public Configuration(Path dir) {
    this.powerCalculationConfigFile = dir.resolve("power_calculation.json").toFile();
    this.breakableBlocksConfigFile = dir.resolve("breakable_blocks.json").toFile();
  }

  /**
   * The files are read before the listener is registered. The listener then refreshes whatever map
   * is in the field at reload time, including one that a later readBreakableBlocksConfig has put
   * there.
   */
  public void init() {
    readPowerCalculationConfig();
    readBreakableBlocksConfig();

    // Declaring TAGS as a dependency makes Fabric run this listener after tags have been reloaded,
    // so reloadTags sees the new tag contents.
    ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
      private final class_2960 id = new class_2960("powershot", "config");
      private final Collection<class_2960> deps = Collections.singleton(ResourceReloadListenerKeys.TAGS);

      @Override
      public class_2960 getFabricId() {
        return id;
      }

      @Override
      public Collection<class_2960> getFabricDependencies() {
        return deps;
      }

      @Override
      public void method_14491(class_3300 manager) {
        breakableStateToProperties.reloadTags();
      }
    });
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

        // The presence of schema_version is what separates the current layout from the old flat
        // layout.
        if (config.has(SCHEMA_VERSION_KEY)) {
          int schemaVersion = class_3518.method_15260(config, SCHEMA_VERSION_KEY);
          if (schemaVersion != POWER_CALC_SCHEMA_VERSION) {
            Powershot.log.warn("Power calculation config has a different schema version (Expected: {}, Found: {})",
                POWER_CALC_SCHEMA_VERSION, schemaVersion);
          }
          // A missing base_power falls back to 1.0. A missing enchantment_multipliers object
          // becomes an empty JsonObject, which gives an empty map rather than the defaults.
          this.basePower = class_3518.method_15277(config, BASE_POWER_KEY, DEFAULT_BASE_POWER);
          this.enchantmentToMultiplier = readEnchantmentMultipliers(
              class_3518.method_15281(config, ENCHANTMENT_MULTIPLIERS_KEY, new JsonObject())
          );
        } else {
          // The old schema has four fixed keys, and each missing key defaults to 1.0, so an old
          // file always yields all four entries. For example, {"power_multiplier": 2} gives
          // power=2 and piercing, punch and knockback each 1. These entries skip the registry and
          // value filters that readEnchantmentMultipliers applies.
          Powershot.log.warn("Power calculation config has no schema version. Assuming it's using the old schema");
          var map = new Object2FloatOpenHashMap<class_2960>(4);
          map.put(new class_2960("power"), class_3518.method_15277(config, "power_multiplier", 1.0f));
          map.put(new class_2960("piercing"), class_3518.method_15277(config, "piercing_multiplier", 1.0f));
          map.put(new class_2960("punch"), class_3518.method_15277(config, "punch_multiplier", 1.0f));
          map.put(new class_2960("knockback"), class_3518.method_15277(config, "knockback_multiplier", 1.0f));

          this.basePower = class_3518.method_15277(config, BASE_POWER_KEY, DEFAULT_BASE_POWER);
          this.enchantmentToMultiplier = Object2FloatMaps.unmodifiable(map);
        }
      } catch (IOException | JsonParseException e) {
        // The file is not rewritten here. If base_power parsed but the multipliers object did not,
        // basePower keeps its new value while the multipliers keep their old one.
        Powershot.log.warn("Failed to read file " + powerCalculationConfigFile, e);
      }
      Powershot.log.debug("Base power: {}", basePower);
      Powershot.log.debug("Enchantment multipliers: {}", enchantmentToMultiplier.size());
    } else {
      // A missing file is filled with the current field values, which are the defaults when this
      // runs from init.
      writePowerCalculationConfig();
    }
  }

  /**
   * Each entry is handled on its own, so one bad entry does not drop the others. An unparseable id
   * or value is logged and skipped, and an id missing from the registry is logged and skipped.
   * Multipliers of 0, NaN or infinity are dropped without a warning; for example {"x:y": 0} adds
   * nothing. The result is unmodifiable, like the defaults.
   */
  private Object2FloatMap<class_2960> readEnchantmentMultipliers(JsonObject jsonMultipliers) {
    Object2FloatMap<class_2960> multipliers = new Object2FloatOpenHashMap<>();
    for (var entry : jsonMultipliers.entrySet()) {
      try {
        var id = new class_2960(entry.getKey());
        if (class_2378.field_11160.method_17966(id).isPresent()) {
          var multiplier = class_3518.method_15269(entry.getValue(), id.toString());

          // This is the same filter the writer uses, so reading a written file gives the same map
          // back.
          if (multiplier != 0 && Float.isFinite(multiplier)) {
            multipliers.put(id, multiplier);
          }
        } else {
          Powershot.log.warn("Invalid enchantment multiplier entry: '{}' is not a registered enchantment", id);
        }
      } catch (JsonParseException | class_151 e) {
        Powershot.log.warn("Error while parsing enchantment multiplier entry", e);
      }
    }
    return Object2FloatMaps.unmodifiable(multipliers);
  }

  public void readBreakableBlocksConfig() {
    if (breakableBlocksConfigFile.exists()) {
      try {
        String json = FileUtils.readFileToString(breakableBlocksConfigFile, StandardCharsets.UTF_8);
        // The old schema stores the entries directly instead of inside an object
        JsonElement element = gson.fromJson(json, JsonElement.class);
        if (element == null) {
          throw new JsonParseException("File is empty");
        }
        // A top-level object means the current schema, where the entries sit under "entries". Any
        // other element is handed straight to the adapter as an old-style entry list.
        if (element.isJsonObject()) {
          JsonObject config = element.getAsJsonObject();
          // Unlike the power config, schema_version is read here without a default whenever the
          // top level is an object.
          int schemaVersion = class_3518.method_15260(config, SCHEMA_VERSION_KEY);
          if (schemaVersion != BREAKABLE_BLOCKS_SCHEMA_VERSION) {
            Powershot.log.warn("Breakable blocks config has a different schema version (Expected: {}, Found: {})",
                BREAKABLE_BLOCKS_SCHEMA_VERSION, schemaVersion);
          }
          // When "entries" is missing, the empty JsonArray is parsed, and the resulting map
          // replaces the defaults instead of keeping them.
          breakableStateToProperties = gson.fromJson(
              class_3518.method_15292(config, BREAKABLE_BLOCKS_KEY, new JsonArray()),
              StateToPropertyHashMap.class
          );
        } else {
          Powershot.log.warn("Breakable blocks config does not contain an object. Assuming it's using the old schema");
          breakableStateToProperties = gson.fromJson(element, StateToPropertyHashMap.class);
        }
      } catch (IOException | JsonParseException e) {
        Powershot.log.warn("Failed to read file " + breakableBlocksConfigFile, e);
      }
      // These counts also reflect the previous map when reading failed, because the field is only
      // assigned after a successful parse.
      Powershot.log.debug("Breakable block states: {}", breakableStateToProperties.statesSize());
      Powershot.log.debug("Breakable block tags: {}", breakableStateToProperties.tagsSize());
    } else {
      writeBreakableBlocksConfig();
    }
  }

  /**
   * Multipliers are keyed by the string form of their id. Zero and non-finite values are left out,
   * matching what readEnchantmentMultipliers would discard anyway.
   */
  public void writePowerCalculationConfig() {
    try {
      JsonObject config = new JsonObject();
      JsonObject multipliers = new JsonObject();

      for (var it = enchantmentToMultiplier.object2FloatEntrySet().iterator(); it.hasNext(); ) {
        Object2FloatMap.Entry<class_2960> entry = it.next();
        float multiplier = entry.getFloatValue();

        if (multiplier != 0 && Float.isFinite(multiplier)) {
          multipliers.addProperty(entry.getKey().toString(), multiplier);
        }
      }

      config.addProperty(SCHEMA_VERSION_KEY, POWER_CALC_SCHEMA_VERSION);
      config.addProperty(BASE_POWER_KEY, basePower);
      config.add(ENCHANTMENT_MULTIPLIERS_KEY, multipliers);

      // Passing false for append replaces the whole file rather than adding to it.
      FileUtils.write(powerCalculationConfigFile, gson.toJson(config), StandardCharsets.UTF_8, false);
    } catch (IOException e) {
      Powershot.log.warn("Failed to write file " + powerCalculationConfigFile, e);
    }
  }

  public void writeBreakableBlocksConfig() {
    try {
      JsonObject config = new JsonObject();
      config.addProperty(SCHEMA_VERSION_KEY, BREAKABLE_BLOCKS_SCHEMA_VERSION);
      // toJsonTree goes through the registered adapter, so the entry list is written in the same
      // shape the reader parses.
      config.add(BREAKABLE_BLOCKS_KEY, gson.toJsonTree(
          breakableStateToProperties,
          StateToPropertyHashMap.class
      ));
      FileUtils.write(breakableBlocksConfigFile, gson.toJson(config), StandardCharsets.UTF_8, false);
    } catch (IOException e) {
      Powershot.log.warn("Failed to write file " + breakableBlocksConfigFile, e);
    }
  }

  /**
   * Four entries, each with a neutral 1.0 multiplier, wrapped as unmodifiable.
   */
  public static Object2FloatMap<class_2960> getDefaultEnchantmentMultipliers() {
    Object2FloatMap<class_2960> defaults = new Object2FloatOpenHashMap<>(4);
    defaults.put(class_2378.field_11160.method_10221(class_1893.field_9103), 1.0f);
    defaults.put(class_2378.field_11160.method_10221(class_1893.field_9132), 1.0f);
    defaults.put(class_2378.field_11160.method_10221(class_1893.field_9116), 1.0f);
    defaults.put(class_2378.field_11160.method_10221(class_1893.field_9121), 1.0f);
    return Object2FloatMaps.unmodifiable(defaults);
  }

  @SuppressWarnings("deprecation")
  public static StateToPropertyHashMap getDefaultBreakableStatesAndProperties() {
    StateToPropertyHashMap.Builder defaults = new StateToPropertyHashMap.Builder();

    defaults.put(class_2246.field_10384, new BreakableBlockStateProperties(5.0f, 5.0f));
    defaults.put(class_2246.field_10225, new BreakableBlockStateProperties(4.0f, 4.0f));
    // Blocks sharing the same properties
    var properties = new BreakableBlockStateProperties(3.15f, 3.15f);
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
    properties = new BreakableBlockStateProperties(2.0f, 2.0f);
    // Entries can be tags from class_3481 as well as single blocks. Tag entries are the ones the
    // listener in init refreshes through reloadTags.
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
    defaults.put(class_2246.field_10348, properties);
    defaults.put(class_2246.field_10211, properties);
    // DEFAULT properties
    properties = BreakableBlockStateProperties.DEFAULT;
    defaults.put(class_2246.field_10336, properties);
    defaults.put(class_2246.field_10099, properties);
    defaults.put(class_2246.field_10523, properties);
    defaults.put(class_2246.field_10301, properties);
    defaults.put(class_2246.field_10302, properties);
    defaults.put(class_2246.field_10476, properties);
    // This is the only block in this last stretch with its own 1.0/1.0 properties rather than
    // DEFAULT.
    defaults.put(class_2246.field_10588, new BreakableBlockStateProperties(1.0f, 1.0f));

    return defaults.build();
  }
}

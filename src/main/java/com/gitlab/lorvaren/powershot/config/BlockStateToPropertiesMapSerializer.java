/*
 * Converts between the breakable-blocks JSON array and a BlockStateToPropertiesMap. deserialize
 * reads each array element as an object holding "blocks" and/or "tags" plus optional "power_req"
 * and "power_red". It hands the blocks and tags values to BlockEntrySerializer.TYPE and
 * TagEntrySerializer.TYPE through the Gson context, so the Gson in use needs adapters for both.
 * serialize goes the other way: it groups states and tags by equal properties, so each distinct
 * requirement/reduction pair becomes one entry. Malformed parts are logged and skipped, so the
 * rest of the file still loads.
 */
package com.gitlab.lorvaren.powershot.config;

import com.gitlab.lorvaren.powershot.Powershot;
import com.google.common.collect.HashMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

public final class BlockStateToPropertiesMapSerializer implements JsonDeserializer<BlockStateToPropertiesMap>, JsonSerializer<BlockStateToPropertiesMap> {
    private static final String BLOCKS_KEY = "blocks";
    private static final String TAGS_KEY = "tags";
    private static final String POWER_REQUIREMENT_KEY = "power_req";
    private static final String POWER_REDUCTION_KEY = "power_red";

    @Override
    public BlockStateToPropertiesMap deserialize(JsonElement source, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonArray jsonEntries = class_3518.method_15252(source, "top-level element");

        BlockStateToPropertiesMap.Builder builder = new BlockStateToPropertiesMap.Builder();

        // Each entry is parsed in its own try, so one malformed entry is logged and the entries
        // after it are still added to the builder.
        for (JsonElement jsonEntry : jsonEntries) {
            try {
                deserializeTopLevelEntry(class_3518.method_15295(jsonEntry, "top-level entry"), builder, context);
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing top-level entry", e);
            }
        }

        return builder.build();
    }

    private void deserializeTopLevelEntry(JsonObject jsonEntry, BlockStateToPropertiesMap.Builder builder, JsonDeserializationContext context) {
        JsonElement jsonBlocks = jsonEntry.get(BLOCKS_KEY);
        JsonElement jsonTags = jsonEntry.get(TAGS_KEY);

        // An entry with only power values has nothing to apply them to, so it is dropped rather
        // than stored.
        if ((jsonBlocks == null) && (jsonTags == null)) {
            Powershot.log.warn("Invalid top-level entry: no blocks or tags specified -> {}", jsonEntry);
            return;
        }

        // A missing key falls back to 1.5. For example, {"blocks":"minecraft:stone"} gives
        // requirement 1.5 and reduction 1.5. serializeTopLevelEntry omits exactly that value, so
        // it reads back the same.
        BlockStateProperties properties = new BlockStateProperties(
            class_3518.method_15277(jsonEntry, POWER_REQUIREMENT_KEY, 1.5f),
            class_3518.method_15277(jsonEntry, POWER_REDUCTION_KEY, 1.5f)
        );

        // Blocks and tags have separate try blocks, so a bad "blocks" value still lets this
        // entry's tags load, and the reverse.
        if (jsonBlocks != null) {
            try {
                for (class_2680 state : context.<Collection<class_2680>>deserialize(jsonBlocks, BlockEntrySerializer.TYPE)) {
                    // All states of one entry share this properties instance. Builder.put
                    // overwrites, so a state listed in two entries keeps the later entry's values.
                    builder.put(state, properties);
                }
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing block entries", e);
            }
        }

        if (jsonTags != null) {
            try {
                for (class_2960 tag : context.<Collection<class_2960>>deserialize(jsonTags, TagEntrySerializer.TYPE)) {
                    builder.put(tag, properties);
                }
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing tag entries", e);
            }
        }
    }

    @Override
    public JsonElement serialize(BlockStateToPropertiesMap source, Type type, JsonSerializationContext context) {
        JsonArray jsonEntries = new JsonArray();
        // Inverting the maps relies on BlockStateProperties comparing both floats by value. Stone
        // and dirt both at 2.0/1.0 fall under one key and are written as a single entry with both
        // blocks.
        HashMultimap<BlockStateProperties, class_2680> blockMultimap = HashMultimap.create();
        HashMultimap<BlockStateProperties, class_2960> tagMultimap = HashMultimap.create();

        for (Map.Entry<class_2680, BlockStateProperties> entry : source.statesToProperties.entrySet()) {
            blockMultimap.put(entry.getValue(), entry.getKey());
        }
        for (Map.Entry<class_2960, BlockStateProperties> entry : source.tagsToProperties.entrySet()) {
            tagMultimap.put(entry.getValue(), entry.getKey());
        }

        // The union gives an entry to a properties value used only by tags or only by blocks.
        // Because it is a HashSet, the order of the written entries is not fixed.
        Set<BlockStateProperties> properties = new HashSet<>();
        properties.addAll(blockMultimap.keySet());
        properties.addAll(tagMultimap.keySet());

        for (BlockStateProperties property : properties) {
            JsonArray jsonBlocks = null;
            JsonElement jsonTags = null;

            if (blockMultimap.containsKey(property)) {
                jsonBlocks = context.serialize(blockMultimap.get(property), BlockEntrySerializer.TYPE).getAsJsonArray();
            }
            if (tagMultimap.containsKey(property)) {
                jsonTags = context.serialize(tagMultimap.get(property), TagEntrySerializer.TYPE);
            }

            jsonEntries.add(serializeTopLevelEntry(jsonBlocks, jsonTags, property));
        }

        return jsonEntries;
    }

    private JsonObject serializeTopLevelEntry(JsonArray jsonBlocks,
                                              JsonElement jsonTags,
                                              BlockStateProperties properties) {
        JsonObject jsonEntry = new JsonObject();

        if (jsonBlocks != null) {
            // A single-element array is written as its bare element, as TagEntrySerializer does for
            // tags. The deserializer accepts a lone string or object for blocks, so this still
            // reads back.
            jsonEntry.add(BLOCKS_KEY, jsonBlocks.size() == 1 ? jsonBlocks.get(0) : jsonBlocks);
        }
        if (jsonTags != null) {
            jsonEntry.add(TAGS_KEY, jsonTags);
        }
        // The exact comparison is exact here because 1.5f is representable in binary. Any other
        // value, such as 2.0, is written out.
        if (properties.powerRequirement != 1.5f) {
            jsonEntry.addProperty(POWER_REQUIREMENT_KEY, properties.powerRequirement);
        }
        if (properties.powerReduction != 1.5f) {
            jsonEntry.addProperty(POWER_REDUCTION_KEY, properties.powerReduction);
        }

        return jsonEntry;
    }

}

package com.gitlab.lorvaren.powershot;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_151;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

/**
 * This reads and writes a JSON array of entries. Each entry has "blocks" and/or "tags" plus
 * optional "power_req" and "power_red".
 */
public final class StateToPropertyHashMapSerializer implements JsonDeserializer<StateToPropertyHashMap>, JsonSerializer<StateToPropertyHashMap> {
    private static final String BLOCKS_KEY = "blocks";
    private static final String BLOCK_ID_KEY = "id";
    private static final String BLOCK_STATES_KEY = "states";
    private static final String TAGS_KEY = "tags";
    private static final String POWER_REQUIREMENT_KEY = "power_req";
    private static final String POWER_REDUCTION_KEY = "power_red";
    private static final String NORMAL_BLOCK_STATE_ENTRY = "normal";

    @Override
    public StateToPropertyHashMap deserialize(JsonElement source, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Anything but an array at the top level throws out of deserialize, so nothing loads.
        JsonArray jsonEntries = class_3518.method_15252(source, "top-level element");

        StateToPropertyHashMap.Builder builder = new StateToPropertyHashMap.Builder();

        // A failing top-level entry is logged and skipped so the rest of the file still loads.
        for (JsonElement jsonEntry : jsonEntries) {
            try {
                deserializeTopLevelEntry(class_3518.method_15295(jsonEntry, "top-level entry"), builder);
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing top-level entry", e);
            }
        }

        return builder.build();
    }

    private void deserializeTopLevelEntry(JsonObject jsonEntry, StateToPropertyHashMap.Builder builder) {
        JsonElement jsonBlocks = jsonEntry.get(BLOCKS_KEY);
        JsonElement jsonTags = jsonEntry.get(TAGS_KEY);

        // An entry with neither key would apply its properties to nothing.
        if ((jsonBlocks == null) && (jsonTags == null)) {
            Powershot.log.warn("Invalid top-level entry: no blocks or tags specified -> {}", jsonEntry);
            return;
        }

        // One properties object is shared by every block state and tag in this entry. 1.5 matches
        // the value serialize omits.
        BreakableBlockStateProperties properties = new BreakableBlockStateProperties(
            class_3518.method_15277(jsonEntry, POWER_REQUIREMENT_KEY, 1.5f),
            class_3518.method_15277(jsonEntry, POWER_REDUCTION_KEY, 1.5f)
        );

        // Block and tag failures are caught separately, so bad blocks don't drop this entry's
        // tags.
        if (jsonBlocks != null) {
            try {
                for (class_2680 state : deserializeBlockEntries(jsonBlocks)) {
                    builder.put(state, properties);
                }
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing block entries", e);
            }
        }

        if (jsonTags != null) {
            try {
                for (class_2960 tag : deserializeTagEntries(jsonTags)) {
                    builder.put(tag, properties);
                }
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing tag entries", e);
            }
        }
    }

    private class_2960 deserializeIdentifier(JsonElement json, String name) {
        try {
            return new class_2960(class_3518.method_15287(json, name));
        } catch (class_151 e) {
            // This wraps class_151 so an invalid identifier is caught by the same
            // JsonParseException handlers as other bad input.
            throw new JsonParseException(e);
        }
    }

    private Set<class_2960> deserializeTagEntries(JsonElement jsonTags) {
        if (jsonTags.isJsonArray()) {
            Set<class_2960> tags = new HashSet<>();

            for (JsonElement jsonTag : jsonTags.getAsJsonArray()) {
                try {
                    tags.add(deserializeIdentifier(jsonTag, "block tag entry"));
                } catch (JsonParseException e) {
                    Powershot.log.warn("Error while parsing tag entry", e);
                }
            }

            return tags;
        }

        // A non-array value is taken as one identifier. If it fails, the exception reaches the
        // caller, which drops all tags of the entry. In an array, only the bad element is skipped.
        return Collections.singleton(deserializeIdentifier(jsonTags, "block tag entry"));
    }

    private Set<class_2680> deserializeBlockEntries(JsonElement jsonBlocks) {
        if (jsonBlocks.isJsonObject()) {
            return deserializeObjectBlockEntry(jsonBlocks.getAsJsonObject());
        }

        if (jsonBlocks.isJsonArray()) {
            return deserializeArrayBlockEntry(jsonBlocks.getAsJsonArray());
        }

        // A number or boolean also lands here. deserializeIdentifier then decides whether it is
        // usable.
        if (jsonBlocks.isJsonPrimitive()) {
            return deserializeStringBlockEntry(jsonBlocks.getAsJsonPrimitive());
        }

        // Reached for JsonNull, which yields no states.
        Powershot.log.warn("Invalid block entry: was not a string, an object, nor an array -> {}", jsonBlocks);
        return Collections.emptySet();
    }

    private Set<class_2680> deserializeArrayBlockEntry(JsonArray jsonBlocks) {
        Set<class_2680> states = new HashSet<>();

        for (JsonElement jsonBlock : jsonBlocks) {
            try {
                if (jsonBlock.isJsonObject()) {
                    states.addAll(deserializeObjectBlockEntry(jsonBlock.getAsJsonObject()));
                } else if (jsonBlock.isJsonPrimitive()) {
                    states.addAll(deserializeStringBlockEntry(jsonBlock.getAsJsonPrimitive()));
                } else {
                    Powershot.log.warn("Invalid block entry: was neither a string nor an object -> {}", jsonBlock);
                }
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing block entry", e);
            }
        }

        return states;
    }

    private Set<class_2680> deserializeStringBlockEntry(JsonPrimitive jsonBlock) {
        class_2960 id = deserializeIdentifier(jsonBlock, "block entry");

        // Presence is checked first, so an unknown id yields an empty set instead of reaching
        // method_10223.
        if (class_2378.field_11146.method_17966(id).isPresent()) {
            // A plain id means every state from method_11662(), the same set serialize compares
            // against when writing a bare id.
            return new HashSet<>(class_2378.field_11146.method_10223(id).method_9595().method_11662());
        }

        Powershot.log.warn("Invalid block entry: '{}' is not a registered block", id);
        return Collections.emptySet();
    }

    private Set<class_2680> deserializeObjectBlockEntry(JsonObject jsonBlock) {
        JsonElement jsonId = jsonBlock.get(BLOCK_ID_KEY);

        // Without an id there is no block to take states from, so the object is skipped.
        if (jsonId == null) {
            Powershot.log.warn("Invalid block entry: no block id specified -> {}", jsonBlock);
            return Collections.emptySet();
        }

        class_2960 id = deserializeIdentifier(jsonId, "block id entry");

        if (!class_2378.field_11146.method_17966(id).isPresent()) {
            Powershot.log.warn("Invalid block entry: '{}' is not a registered block", id);
            return Collections.emptySet();
        }

        class_2248 block = class_2378.field_11146.method_10223(id);

        JsonElement jsonStates = jsonBlock.get(BLOCK_STATES_KEY);

        // With no "states" key, the object form acts like the plain string form.
        if (jsonStates == null) {
            return new HashSet<>(block.method_9595().method_11662());
        }

        class_2689<class_2248, class_2680> stateContainer = block.method_9595();
        Set<class_2680> states = new HashSet<>();

        // A non-array "states" value throws, which discards this whole block entry in the caller.
        for (JsonElement jsonState : class_3518.method_15252(jsonStates, "block states entry")) {
            try {
                String stringState = class_3518.method_15287(jsonState, "block state entry");
                class_2680 state = deserializeBlockStateEntry(stringState, stateContainer, id);
                // Null means the entry was invalid and has already been logged.
                if (state != null)
                    states.add(state);
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing '" + id + "' state entry -> " + jsonState, e);
            }
        }

        return states;
    }

    // Parses "prop=value,prop=value" (or "normal" for the default state); returns null if invalid
    private <T extends Comparable<T>> class_2680 deserializeBlockStateEntry(String stringState, class_2689<class_2248,
        class_2680> container, class_2960 block) {
        if (NORMAL_BLOCK_STATE_ENTRY.equals(stringState)) {
            return container.method_11664();
        }

        // Each pair overrides one property of the method_11664() state, and unnamed properties
        // keep that state's values. A repeated property keeps its last value. "a=b=c" splits to 3
        // parts and "a=" to 1, because trailing empty strings are dropped, so both are rejected.
        // An empty string is rejected the same way.
        String[] stringProperties = stringState.split(",");
        class_2680 state = container.method_11664();

        for (String stringProperty : stringProperties) {
            String[] propertyAndValueNames = stringProperty.split("=");

            if (propertyAndValueNames.length != 2) {
                Powershot.log.warn("Invalid '{}' state entry: '{}' is not a property name and value pair", block, stringProperty);
                return null;
            }

            String propertyName = propertyAndValueNames[0];
            // This is an unchecked cast. T only ties the property to the type of the value parsed
            // below.
            class_2769<T> property = (class_2769<T>) container.method_11663(propertyName);
            if (property == null) {
                Powershot.log.warn("Invalid '{}' state entry: no property named '{}'", block, propertyName);
                return null;
            }

            String valueName = propertyAndValueNames[1];
            // An unknown value name becomes null here so it is reported rather than thrown.
            T value = property.method_11900(valueName).orElse(null);
            if (value == null) {
                Powershot.log.warn("Invalid '{}' state entry: property '{}' has no value '{}'", block, propertyName, valueName);
                return null;
            }

            state = state.method_11657(property, value);
        }

        return state;
    }

    @Override
    public JsonElement serialize(StateToPropertyHashMap source, Type type, JsonSerializationContext context) {
        JsonArray jsonEntries = new JsonArray();
        // This inverts the map so that every state and tag sharing equal properties (by
        // equals/hashCode) lands in one top-level entry. The input file's grouping and order are
        // not kept.
        HashMultimap<BreakableBlockStateProperties, class_2680> blockMultimap = HashMultimap.create();
        HashMultimap<BreakableBlockStateProperties, class_2960> tagMultimap = HashMultimap.create();

        for (Map.Entry<class_2680, BreakableBlockStateProperties> entry : source.states.entrySet()) {
            blockMultimap.put(entry.getValue(), entry.getKey());
        }
        for (Map.Entry<class_2960, BreakableBlockStateProperties> entry : source.tags.entrySet()) {
            tagMultimap.put(entry.getValue(), entry.getKey());
        }

        // The union gives properties used only by tags or only by blocks an entry too. HashSet
        // iteration leaves the entry order unspecified.
        Set<BreakableBlockStateProperties> properties = new HashSet<>();
        properties.addAll(blockMultimap.keySet());
        properties.addAll(tagMultimap.keySet());

        for (BreakableBlockStateProperties property : properties) {
            JsonArray jsonBlocks = null;
            JsonArray jsonTags = null;

            if (blockMultimap.containsKey(property)) {
                jsonBlocks = serializeBlockEntry(blockMultimap.get(property));
            }
            if (tagMultimap.containsKey(property)) {
                jsonTags = serializeTagEntry(tagMultimap.get(property));
            }

            jsonEntries.add(serializeTopLevelEntry(jsonBlocks, jsonTags, property));
        }

        return jsonEntries;
    }

    private JsonObject serializeTopLevelEntry(JsonArray jsonBlocks,
                                              JsonArray jsonTags,
                                              BreakableBlockStateProperties properties) {
        JsonObject jsonEntry = new JsonObject();

        if (jsonBlocks != null) {
            // A single-element array is written as its bare element. The deserializer accepts a
            // lone string or object for blocks and a lone string for tags, so this still reads
            // back.
            jsonEntry.add(BLOCKS_KEY, jsonBlocks.size() == 1 ? jsonBlocks.get(0) : jsonBlocks);
        }
        if (jsonTags != null) {
            jsonEntry.add(TAGS_KEY, jsonTags.size() == 1 ? jsonTags.get(0) : jsonTags);
        }
        // This is an exact float comparison with the default used when reading, so an omitted key
        // reads back as 1.5.
        if (properties.powerRequirement != 1.5f) {
            jsonEntry.addProperty(POWER_REQUIREMENT_KEY, properties.powerRequirement);
        }
        if (properties.powerReduction != 1.5f) {
            jsonEntry.addProperty(POWER_REDUCTION_KEY, properties.powerReduction);
        }

        return jsonEntry;
    }

    private JsonArray serializeTagEntry(Collection<class_2960> tags) {
        JsonArray jsonTags = new JsonArray();

        for (class_2960 tag : tags) {
            jsonTags.add(tag.toString());
        }

        return jsonTags;
    }

    private JsonArray serializeBlockEntry(Collection<class_2680> states) {
        JsonArray jsonBlocks = new JsonArray();
        // States are grouped per block id so that each block can be written once, as an id or as
        // an object with a states list.
        HashMultimap<class_2960, class_2680> multimap = HashMultimap.create();

        for (class_2680 state : states) {
            multimap.put(class_2378.field_11146.method_10221(state.method_11614()), state);
        }

        for (Map.Entry<class_2960, Collection<class_2680>> entry : multimap.asMap().entrySet()) {
            class_2960 id = entry.getKey();
            class_2248 block = class_2378.field_11146.method_10223(id);
            states = entry.getValue();

            // All states of the block are covered, so the plain block id is enough
            if (states.containsAll(block.method_9595().method_11662())) {
                jsonBlocks.add(id.toString());
            } else {
                JsonArray stringStates = new JsonArray();

                for (class_2680 state : states) {
                    stringStates.add(serializeBlockStateEntry(state.method_11656()));
                }

                JsonObject jsonBlock = new JsonObject();
                jsonBlock.addProperty(BLOCK_ID_KEY, id.toString());
                jsonBlock.add(BLOCK_STATES_KEY, stringStates);
                jsonBlocks.add(jsonBlock);
            }
        }

        return jsonBlocks;
    }

    private <T extends Comparable<T>> JsonPrimitive serializeBlockStateEntry(Map<class_2769<?>, Comparable<?>> props) {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<class_2769<?>, Comparable<?>> entry : props.entrySet()) {
            if (builder.length() != 0) {
                builder.append(",");
            }

            class_2769<T> property = (class_2769<T>) entry.getKey();
            builder.append(property.method_11899()).append("=").append(property.method_11901((T) entry.getValue()));
        }

        // An empty property map would otherwise give "", which the parser rejects as a bad pair.
        // "normal" reads back as method_11664().
        if (builder.length() == 0) {
            builder.append(NORMAL_BLOCK_STATE_ENTRY);
        }

        return new JsonPrimitive(builder.toString());
    }
}

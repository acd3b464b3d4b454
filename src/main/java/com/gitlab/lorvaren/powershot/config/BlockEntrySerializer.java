package com.gitlab.lorvaren.powershot.config;

import com.gitlab.lorvaren.powershot.Powershot;
import com.google.common.collect.HashMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

/**
 * Reads the "blocks" value of an entry: an id, an object with "id" and optional "states", or an
 * array of these. Writes each block once, as an id or as an object with a states list.
 */
public final class BlockEntrySerializer implements JsonDeserializer<Collection<class_2680>>, JsonSerializer<Collection<class_2680>> {
    public static final Type TYPE = new TypeToken<Collection<class_2680>>() {}.getType();
    private static final String BLOCK_ID_KEY = "id";
    private static final String BLOCK_STATES_KEY = "states";
    private static final String NORMAL_BLOCK_STATE_ENTRY = "normal";

    @Override
    public Collection<class_2680> deserialize(JsonElement jsonBlocks, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (jsonBlocks.isJsonObject()) {
            return deserializeObjectBlockEntry(jsonBlocks.getAsJsonObject(), context);
        }

        if (jsonBlocks.isJsonArray()) {
            return deserializeArrayBlockEntry(jsonBlocks.getAsJsonArray(), context);
        }

        // A number or boolean also lands here. The identifier deserializer then decides whether it
        // is usable.
        if (jsonBlocks.isJsonPrimitive()) {
            return deserializeStringBlockEntry(jsonBlocks.getAsJsonPrimitive(), context);
        }

        // Reached for JsonNull, which yields no states.
        Powershot.log.warn("Invalid block entry: was not a string, an object, nor an array -> {}", jsonBlocks);
        return Collections.emptySet();
    }

    private Set<class_2680> deserializeArrayBlockEntry(JsonArray jsonBlocks, JsonDeserializationContext context) {
        Set<class_2680> states = new HashSet<>();

        for (JsonElement jsonBlock : jsonBlocks) {
            try {
                if (jsonBlock.isJsonObject()) {
                    states.addAll(deserializeObjectBlockEntry(jsonBlock.getAsJsonObject(), context));
                } else if (jsonBlock.isJsonPrimitive()) {
                    states.addAll(deserializeStringBlockEntry(jsonBlock.getAsJsonPrimitive(), context));
                } else {
                    Powershot.log.warn("Invalid block entry: was neither a string nor an object -> {}", jsonBlock);
                }
            } catch (JsonParseException e) {
                Powershot.log.warn("Error while parsing block entry", e);
            }
        }

        return states;
    }

    private Set<class_2680> deserializeStringBlockEntry(JsonPrimitive jsonBlock, JsonDeserializationContext context) {
        class_2960 id = context.deserialize(jsonBlock, class_2960.class);

        // Presence is checked first, so an unknown id yields an empty set instead of reaching
        // the registry look-up.
        if (class_2378.field_11146.method_17966(id).isPresent()) {
            // A plain id means every state of the block, the same set serialize compares
            // against when writing a bare id.
            return new HashSet<>(class_2378.field_11146.method_10223(id).method_9595().method_11662());
        }

        Powershot.log.warn("Invalid block entry: '{}' is not a registered block", id);
        return Collections.emptySet();
    }

    private Set<class_2680> deserializeObjectBlockEntry(JsonObject jsonBlock, JsonDeserializationContext context) {
        JsonElement jsonId = jsonBlock.get(BLOCK_ID_KEY);

        // Without an id there is no block to take states from, so the object is skipped.
        if (jsonId == null) {
            Powershot.log.warn("Invalid block entry: no block id specified -> {}", jsonBlock);
            return Collections.emptySet();
        }

        class_2960 id = context.deserialize(jsonId, class_2960.class);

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
        class_2680> container, class_2960 blockId) {
        if (NORMAL_BLOCK_STATE_ENTRY.equals(stringState)) {
            return container.method_11664();
        }

        // Each pair overrides one property of the default state, and unnamed properties
        // keep that state's values. A repeated property keeps its last value. "a=b=c" splits to 3
        // parts and "a=" to 1, because trailing empty strings are dropped, so both are rejected.
        // An empty string is rejected the same way.
        String[] stringProperties = stringState.split(",");
        class_2680 state = container.method_11664();

        for (String stringProperty : stringProperties) {
            String[] propertyAndValueNames = stringProperty.split("=");

            if (propertyAndValueNames.length != 2) {
                Powershot.log.warn("Invalid '{}' state entry: '{}' is not a property name and value pair", blockId, stringProperty);
                return null;
            }

            String propertyName = propertyAndValueNames[0];
            // This is an unchecked cast. T only ties the property to the type of the value parsed
            // below.
            class_2769<T> property = (class_2769<T>) container.method_11663(propertyName);
            if (property == null) {
                Powershot.log.warn("Invalid '{}' state entry: no property named '{}'", blockId, propertyName);
                return null;
            }

            String valueName = propertyAndValueNames[1];
            // An unknown value name becomes null here so it is reported rather than thrown.
            T value = property.method_11900(valueName).orElse(null);
            if (value == null) {
                Powershot.log.warn("Invalid '{}' state entry: property '{}' has no value '{}'", blockId, propertyName, valueName);
                return null;
            }

            state = state.method_11657(property, value);
        }

        return state;
    }

    @Override
    public JsonElement serialize(Collection<class_2680> states, Type type, JsonSerializationContext context) {
        JsonArray jsonBlocks = new JsonArray();
        // States are grouped per block id so that each block can be written once, as an id or as
        // an object with a states list.
        HashMultimap<class_2960, class_2680> multimap = HashMultimap.create();

        for (class_2680 state : states) {
            multimap.put(class_2378.field_11146.method_10221(state.method_26204()), state);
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
        // "normal" reads back as the default state.
        if (builder.length() == 0) {
            builder.append(NORMAL_BLOCK_STATE_ENTRY);
        }

        return new JsonPrimitive(builder.toString());
    }
}

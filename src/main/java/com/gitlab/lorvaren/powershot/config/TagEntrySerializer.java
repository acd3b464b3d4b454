/*
 * Gson adapter for a collection of class_2960 that reads either a single value or an array, and
 * writes a lone element back as a plain value. Each element goes through context.deserialize, so
 * the registered class_2960 adapter does the actual parsing.
 */
package com.gitlab.lorvaren.powershot.config;

import com.gitlab.lorvaren.powershot.Powershot;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2960;

public final class TagEntrySerializer
		implements JsonDeserializer<Collection<class_2960>>, JsonSerializer<Collection<class_2960>> {
	/**
	 * Gson matches adapters by the full generic type, so this token is what registration and
	 * lookups must both use.
	 */
	public static final Type TYPE = new TypeToken<Collection<class_2960>>() {}.getType();

	@Override
	public Collection<class_2960> deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		// Failing array elements are logged and skipped instead of failing the whole list, and the
		// HashSet collapses duplicates, so ["x:y","x:y"] gives a set of one.
		if (json.isJsonArray()) {
			Set<class_2960> tags = new HashSet<>();
			for (JsonElement jsonTag : json.getAsJsonArray()) {
				try {
					tags.add(context.deserialize(jsonTag, class_2960.class));
				}
				catch (JsonParseException e) {
					Powershot.log.warn("Error while parsing tag entry", e);
				}
			}
			return tags;
		}
		else {
			// Unlike the array case, a failure here propagates to the caller, and the result is an
			// immutable singleton.
			return Collections.singleton(context.deserialize(json, class_2960.class));
		}
	}

	@Override
	public JsonElement serialize(Collection<class_2960> tags, Type type, JsonSerializationContext context) {
		// An empty collection is written as [], and two or more elements as an array in the
		// collection's iteration order.
		JsonArray json = new JsonArray();
		for (class_2960 tag : tags) {
			json.add(tag.toString());
		}
		// A single tag is written as a plain string instead of a one-element array
		return json.size() == 1 ? json.get(0) : json;
	}
}

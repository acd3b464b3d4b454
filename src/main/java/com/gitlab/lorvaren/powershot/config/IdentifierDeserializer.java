/*
 * Gson adapter that builds a class_2960 from a JSON element. It rethrows class_151 as
 * JsonParseException, so callers that catch only Gson's exception type, such as the per-element
 * loop in TagEntrySerializer, can log and skip a bad id.
 */
package com.gitlab.lorvaren.powershot.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import net.minecraft.class_151;
import net.minecraft.class_2960;
import net.minecraft.class_3518;

public final class IdentifierDeserializer implements JsonDeserializer<class_2960> {
	@Override
	public class_2960 deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			return new class_2960(class_3518.method_15287(json, "identifier"));
		}
		catch (class_151 e) {
			throw new JsonParseException(e);
		}
	}
}

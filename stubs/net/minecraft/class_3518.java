// Stand-in for Minecraft 1.17.1's JsonHelper (intermediary name), see README.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class class_3518 {
	public static String method_15287(JsonElement element, String name) {
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		throw expected(name, "a string", element);
	}

	public static float method_15269(JsonElement element, String name) {
		if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
			return element.getAsFloat();
		}
		throw expected(name, "a Float", element);
	}

	public static JsonObject method_15295(JsonElement element, String name) {
		if (element.isJsonObject()) {
			return element.getAsJsonObject();
		}
		throw expected(name, "a JsonObject", element);
	}

	public static JsonArray method_15252(JsonElement element, String name) {
		if (element.isJsonArray()) {
			return element.getAsJsonArray();
		}
		throw expected(name, "a JsonArray", element);
	}

	public static int method_15260(JsonObject object, String key) {
		if (!object.has(key)) {
			throw new JsonSyntaxException("Missing " + key + ", expected to find a Int");
		}
		JsonElement element = object.get(key);
		if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
			return element.getAsInt();
		}
		throw expected(key, "a Int", element);
	}

	public static float method_15277(JsonObject object, String key, float fallback) {
		return object.has(key) ? method_15269(object.get(key), key) : fallback;
	}

	public static JsonObject method_15281(JsonObject object, String key, JsonObject fallback) {
		return object.has(key) ? method_15295(object.get(key), key) : fallback;
	}

	public static JsonArray method_15292(JsonObject object, String key, JsonArray fallback) {
		return object.has(key) ? method_15252(object.get(key), key) : fallback;
	}

	/**
	 * The message here shows the whole element, while Minecraft's JsonHelper names its kind
	 * instead, such as an array or a number, with a shortened text of it.
	 */
	private static JsonSyntaxException expected(String name, String type, JsonElement element) {
		return new JsonSyntaxException("Expected " + name + " to be " + type + ", was " + element);
	}
}

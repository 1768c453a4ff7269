/*
 * Writes Boolean values as the JSON strings "true" and "false" rather than JSON literals, and
 * reads either form back.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanSerializer  implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {
	public BooleanSerializer() {
	}
	@Override
	public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Only the exact text "true" gives true; "TRUE", "1" or "yes" all give false, and a JSON
		// literal true reads as the string "true".
		return json.getAsString().equals("true") ? true : false;
	}

	@Override
	public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(src ? "true" : "false");
	}

}

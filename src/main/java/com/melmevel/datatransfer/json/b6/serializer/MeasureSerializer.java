/*
 * Serializes a measure through its own Gson, in which measured values go through
 * MeasuredValueSerializer and booleans become strings.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasureJson;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasuredValueJson;

import java.lang.reflect.Type;

public class MeasureSerializer implements JsonSerializer<MeasureJson> {

	@Override
	public JsonElement serialize(MeasureJson measure, Type arg1,
			JsonSerializationContext arg2) {

		// The passed context is not used, and because this class is not registered on the new
		// Gson, toJsonTree cannot call back into this method.
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(MeasuredValueJson.class, new MeasuredValueSerializer())
		.registerTypeAdapter(Boolean.class, new BooleanSerializer())
		.create();

		JsonElement element = gson.toJsonTree(measure);
		final JsonObject measureObject = (JsonObject) element;

		return measureObject;
	}

}

/*
 * Serializes a measured value with booleans as strings, then removes the "Pr" and "RQ" keys when
 * their values are zero, so a zero is written as an absent key.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasuredValueJson;

import java.lang.reflect.Type;

public class MeasuredValueSerializer implements JsonSerializer<MeasuredValueJson> {
	@Override
	public JsonElement serialize(MeasuredValueJson mvJson, Type arg1, JsonSerializationContext arg2) {

		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Boolean.class, new BooleanSerializer())
				.create();

		JsonElement element = gson.toJsonTree(mvJson);
		final JsonObject mvObject = (JsonObject) element;

		//  delete attribute pr (if value is 0)
		if (mvJson.getPerformanceRate()==0)  {
			mvObject.remove("Pr");
		}

		//  delete attribute RQ (if value is 0)
		if (mvJson.getReferenceQuantity()==0.0) {
			mvObject.remove("RQ");
		}

		return mvObject;
	}
}

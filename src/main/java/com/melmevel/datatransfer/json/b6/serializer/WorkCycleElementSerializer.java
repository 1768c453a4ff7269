/*
 * Serializes a work cycle element with booleans as strings and rewrites non-empty text so its line
 * breaks are CR LF. The transient timestudy link is not written.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.melmevel.datatransfer.json.b6.domainmodel.ProtocolEntryJson;
import com.melmevel.datatransfer.json.b6.domainmodel.WorkCycleElementJson;

import java.lang.reflect.Type;

public class WorkCycleElementSerializer extends MelmevelJsonSerializer<WorkCycleElementJson> {
	@Override public JsonElement serialize(WorkCycleElementJson wce, Type arg1, JsonSerializationContext arg2) {
		// Registering ProtocolEntrySerializer means that any protocol entry Gson meets while
		// walking the element is trimmed by its type.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Boolean.class, new BooleanSerializer())
				.registerTypeAdapter(ProtocolEntryJson.class, new ProtocolEntrySerializer())
				.create();

		JsonElement element = gson.toJsonTree(wce);
		final JsonObject wceObject = (JsonObject) element;

		String text = wce.getText();
		if (text != null && !(text.length() == 0)) {
				// remove CR
				String s = text.replace(MelmevelJsonSerializer.STR_CR, "");
			// replace LF (without preceding CR) with CR_LF
			s = s.replace(MelmevelJsonSerializer.STR_LF, MelmevelJsonSerializer.STR_CR_LF);
			// "a\nb" is written as "a\r\nb". A null text stays omitted, and an empty one stays as
			// Gson wrote it.
			wceObject.addProperty("Text", s);
		}

		return wceObject;
	}
}

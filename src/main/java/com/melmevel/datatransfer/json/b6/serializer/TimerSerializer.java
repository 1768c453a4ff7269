/*
 * Serializes a timer with booleans as strings and leaves out the "Name", "Text" and "Alphacode"
 * keys when their values are null or empty. Non-empty text has all of its line breaks rewritten as
 * CR LF.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.melmevel.datatransfer.json.b6.domainmodel.TimerJson;

import java.lang.reflect.Type;

public class TimerSerializer extends MelmevelJsonSerializer<TimerJson> {
	@Override
	public JsonElement serialize(TimerJson t, Type arg1, JsonSerializationContext arg2) {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Boolean.class, new BooleanSerializer())
				.create();

		JsonElement element = gson.toJsonTree(t);
		final JsonObject  timerObject = (JsonObject) element;

		// A null name is already omitted by Gson's defaults; this check also drops an empty one.
		if(t.getName() == null || (t.getName().length() == 0)) timerObject.remove("Name");

		String text = t.getText();
		if (text == null || text.length() == 0) {
			timerObject.remove("Text");
		} else {
			// remove CR
			String s = text.replace(MelmevelJsonSerializer.STR_CR, "");
			// replace LF (without preceding CR) with CR_LF
			s = s.replace(MelmevelJsonSerializer.STR_LF, MelmevelJsonSerializer.STR_CR_LF);
			// Overwrites the serialized text with the normalized form: "x\ny" and "x\r\ny" both
			// end up as "x\r\ny", since every CR is stripped before each LF becomes CR LF.
			timerObject.addProperty("Text", s);
		}

		if(t.getAlphaCode() == null || (t.getAlphaCode().length() == 0)) timerObject.remove("Alphacode");

		return timerObject;
	}
}

/*
 * Serializes a text entry with booleans as strings. It removes the "Name", "Text" and "Alphacode"
 * keys when their values are null or empty, and rewrites any remaining text so that every line
 * break is CR LF.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.melmevel.datatransfer.json.b6.domainmodel.TiTextJson;

import java.lang.reflect.Type;

public class TiTextSerializer extends MelmevelJsonSerializer<TiTextJson> {
	@Override
	public JsonElement serialize(TiTextJson tt, Type arg1, JsonSerializationContext arg2) {
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(Boolean.class, new BooleanSerializer())
		.create();

		JsonElement element = gson.toJsonTree(tt);
		final JsonObject ttObject = (JsonObject) element;

		// Gson already leaves out null fields by default, so this mainly drops an empty name that
		// would otherwise be written as "".
		if(tt.getName() == null || (tt.getName().length() == 0)) ttObject.remove("Name");

		String text = tt.getText();
		if (text == null || text.length() == 0) {
			ttObject.remove("Text");
		} else {
			// remove CR
			String s = text.replace(MelmevelJsonSerializer.STR_CR, "");
			// replace LF (without preceding CR) with CR_LF
			s = s.replace(MelmevelJsonSerializer.STR_LF, MelmevelJsonSerializer.STR_CR_LF);
			// Replaces the text Gson wrote. Because every CR is removed first, "a\r\nb\nc" becomes
			// "a\r\nb\r\nc" rather than gaining a doubled CR, and a lone "\r" simply disappears.
			ttObject.addProperty("Text", s);
		}

		if(tt.getAlphaCode() == null || (tt.getAlphaCode().length() == 0)) ttObject.remove("Alphacode");

		return ttObject;
	}
}

/*
 * Serializes a protocol entry with booleans as strings and dates in a fixed pattern, then removes
 * the keys that the entry's one-character type does not use. Each type code has its own set of
 * removed keys. A code with no case leaves every key in place. Removing a key the object never had
 * changes nothing.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.melmevel.datatransfer.json.b6.domainmodel.ProtocolEntryJson;

import java.lang.reflect.Type;

public class ProtocolEntrySerializer extends MelmevelJsonSerializer<ProtocolEntryJson> {
	@Override
	public JsonElement serialize(ProtocolEntryJson pe, Type arg1, JsonSerializationContext arg2) {

		// Dates are written to the second as year-month-day, a literal T, then
		// hours:minutes:seconds, with no zone or milliseconds.
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(Boolean.class, new BooleanSerializer())
		.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
		.create();

		JsonElement element = gson.toJsonTree(pe);
		final JsonObject entryObject = (JsonObject) element;

		// remove the attributes not used by the given entry type
		switch(pe.getType()) {
		case '0':
			entryObject.remove("Text");
			entryObject.remove("WCEID");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			entryObject.remove("OldValue");
			break;
		case '1':
			entryObject.remove("OldValue");
			entryObject.remove("WCEID");
			break;
		// Of OldValue and NewValue, 'Z' and 'C' keep both, 'T', 'K' and 'D' keep only OldValue,
		// and 'N' keeps only NewValue.
		case 'Z':
		case 'C':
			entryObject.remove("Text");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			break;
		case 'T':
		case 'K':
			entryObject.remove("Text");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			entryObject.remove("NewValue");
			break;
		// Of all the keys this switch handles, 'M' and 'A' keep only Text.
		case 'M':
		case 'A':
			entryObject.remove("MeasureNo");
			entryObject.remove("WCEID");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			entryObject.remove("OldValue");
			entryObject.remove("NewValue");
			break;
		case 'F':
			entryObject.remove("Text");
			entryObject.remove("WCEID");
			entryObject.remove("OldValue");
			entryObject.remove("NewValue");
			break;
		case 'L':
			entryObject.remove("Text");
			entryObject.remove("WCEID");
			entryObject.remove("FTime");
			entryObject.remove("OldValue");
			entryObject.remove("NewValue");
			break;
		case 'H':
			entryObject.remove("MeasureNo");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			break;
		case 'N':
			entryObject.remove("Text");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			entryObject.remove("OldValue");
			break;
		case 'D':
			entryObject.remove("Text");
			entryObject.remove("PrEntry");
			entryObject.remove("FTime");
			entryObject.remove("NewValue");
			break;
		}

		return entryObject;
	}
}

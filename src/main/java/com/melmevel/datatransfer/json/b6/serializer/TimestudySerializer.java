/*
 * Serializes a whole timestudy through a Gson that registers the serializers for work cycle
 * elements, timers, texts, protocol entries and measures, so each nested object is shaped by its
 * own serializer. It then rewrites line breaks in the top-level text as CR LF. It removes the two
 * file-name keys when their values are null or empty.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasureJson;
import com.melmevel.datatransfer.json.b6.domainmodel.ProtocolEntryJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TiTextJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TimerJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;
import com.melmevel.datatransfer.json.b6.domainmodel.WorkCycleElementJson;

import java.lang.reflect.Type;

public class TimestudySerializer extends MelmevelJsonSerializer<TimestudyJson> {
	@Override public JsonElement serialize(TimestudyJson t, Type arg1, JsonSerializationContext arg2) {

		// Each nested serializer builds a new Gson on every call, so one timestudy creates one
		// Gson per nested object it serializes.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(Boolean.class,	new BooleanSerializer())
			.registerTypeAdapter(WorkCycleElementJson.class,new WorkCycleElementSerializer())
			.registerTypeAdapter(TimerJson.class,new TimerSerializer())
			.registerTypeAdapter(TiTextJson.class,new TiTextSerializer())
			.registerTypeAdapter(ProtocolEntryJson.class,new ProtocolEntrySerializer())
			.registerTypeAdapter(MeasureJson.class,new MeasureSerializer())
			.create();

		JsonElement element = gson.toJsonTree(t);
		final JsonObject tsObject = (JsonObject) element;

		String text = t.getText();
		// Only non-empty text is rewritten; empty text is left as Gson wrote it rather than
		// removed.
		if (text != null && !(text.length() == 0)) {
				// remove CR
				String s = text.replace(MelmevelJsonSerializer.STR_CR, "");
			// replace LF (without preceding CR) with CR_LF
			s = s.replace(MelmevelJsonSerializer.STR_LF, MelmevelJsonSerializer.STR_CR_LF);
			tsObject.addProperty("Text", s);
		}

		String fileName = t.getFileName();

		if (fileName == null || fileName.length() == 0) tsObject.remove("FileName");

		String ortiMzeitFileName = t.getORTIMzeitFileName();

		// A null or empty name leaves "ORTIMzeitFileName" absent from the output, just as with
		// "FileName" above.
		if (ortiMzeitFileName == null || ortiMzeitFileName.length() == 0) tsObject.remove("ORTIMzeitFileName");

		return tsObject;
	}
}

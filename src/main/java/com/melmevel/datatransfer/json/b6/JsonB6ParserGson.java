/*
 * Builds, on first use, the one Gson instance that the inherited JsonParserGson logic uses to read
 * and write the study format, and keeps it for later calls. Custom adapters are registered for six
 * domain types and for boxed Boolean, so those types go through their adapters instead of plain
 * reflection.
 */
package com.melmevel.datatransfer.json.b6;

import com.melmevel.datatransfer.json.JsonParserGson;
import com.melmevel.datatransfer.json.b6.domainmodel.MeasureJson;
import com.melmevel.datatransfer.json.b6.domainmodel.ProtocolEntryJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TiTextJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TimerJson;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;
import com.melmevel.datatransfer.json.b6.domainmodel.WorkCycleElementJson;
import com.melmevel.datatransfer.json.b6.serializer.BooleanSerializer;
import com.melmevel.datatransfer.json.b6.serializer.MeasureSerializer;
import com.melmevel.datatransfer.json.b6.serializer.ProtocolEntrySerializer;
import com.melmevel.datatransfer.json.b6.serializer.TiTextSerializer;
import com.melmevel.datatransfer.json.b6.serializer.TimerSerializer;
import com.melmevel.datatransfer.json.b6.serializer.TimestudySerializer;
import com.melmevel.datatransfer.json.b6.serializer.WorkCycleElementSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonB6ParserGson<T>  extends JsonParserGson<T> {

    private Gson gson;

    @Override
    protected Gson getGson() {

        // Lazy creation means the builder and its adapter registrations run once per parser
        // object, and later calls get the same instance back.
        if (gson == null) {
            // excludeFieldsWithoutExposeAnnotation makes Gson skip every field without @Expose, in
            // both directions, which keeps the transient back-references out of the JSON. The date
            // pattern applies only to java.util.Date values, not to the String timestamps in the
            // domain classes.
            gson = new GsonBuilder()
                    .registerTypeAdapter(MeasureJson.class, new MeasureSerializer())
                    .registerTypeAdapter(TimestudyJson.class, new TimestudySerializer())
                    .registerTypeAdapter(TiTextJson.class, new TiTextSerializer())
                    .registerTypeAdapter(TimerJson.class, new TimerSerializer())
                    .registerTypeAdapter(WorkCycleElementJson.class, new WorkCycleElementSerializer())
                    .registerTypeAdapter(ProtocolEntryJson.class, new ProtocolEntrySerializer())
                    .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .excludeFieldsWithoutExposeAnnotation()
                    .setPrettyPrinting()
                    .create();
        }

        return gson;
    }
}

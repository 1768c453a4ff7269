/*
 * Imports and exports a time study as JSON by plugging a study-specific parser and mapper into the
 * inherited JsonService flow. On import, the JSON text is parsed into a TimestudyJson tree, and
 * the mapper turns that tree into a TimestudyDB row. getStudie then wraps the new row's id in a
 * TimeStudy. The parser and the mapper are each created on first request and reused afterwards.
 */
package com.melmevel.datatransfer.json.b6;

import com.melmevel.android.database.DBIdentifier;
import com.melmevel.database.b6.greendao.TimestudyDB;
import com.melmevel.datatransfer.json.CannotImportJsonException;
import com.melmevel.datatransfer.json.JsonMapper;
import com.melmevel.datatransfer.json.JsonParser;
import com.melmevel.datatransfer.json.JsonService;
import com.melmevel.datatransfer.json.b6.domainmodel.TimestudyJson;

import java.io.InputStream;
import java.io.OutputStream;

import unnamed.TimeStudy;

public class JsonB6Service extends JsonService<TimestudyDB, TimestudyJson> {


    private JsonMapper<TimestudyDB, TimestudyJson> jsonMapper;
    private JsonParser<TimestudyJson> jsonParser;

    @Override
    protected JsonMapper<TimestudyDB, TimestudyJson> getJsonMapper() {

            if (jsonMapper == null) {
                jsonMapper = new JsonB6MapperGreenDAO();
            }

            return jsonMapper;
    }

    @Override
    protected JsonParser<TimestudyJson> getJsonParser() {

        if (jsonParser == null) {
            jsonParser = new JsonB6ParserGson<TimestudyJson>();
        }

        return jsonParser;
    }

    /**
     * Relies on the inherited stream overload of writeToDatabase. The returned row must carry a
     * non-null id, because that id is unboxed into the DBIdentifier.
     */
    public TimeStudy getStudie(InputStream inputStream) throws CannotImportJsonException {

        TimestudyDB timestudyDB = writeToDatabase(inputStream);
        return new TimeStudy(new DBIdentifier(timestudyDB.getId().longValue()));
    }

    public void writeToOutputStream(TimeStudy timeStudy, OutputStream outputStream) {

        writeToOutputStream(timeStudy.getRecord(), outputStream);
    }

    @Override
    protected TimestudyDB writeToDatabase(String stringFromJson) throws CannotImportJsonException {

        TimestudyJson timestudyJson = null;
        // Only a RuntimeException thrown while parsing becomes a CannotImportJsonException, and it
        // carries just the localized message. Exceptions from mapToDB below propagate unchanged.
        try {
            timestudyJson = getJsonParser().parseJsonStringToJavaBean(stringFromJson, TimestudyJson.class);
        } catch (RuntimeException e) {

            throw new CannotImportJsonException(e.getLocalizedMessage());
        }

        return getJsonMapper().mapToDB(timestudyJson);
    }
}

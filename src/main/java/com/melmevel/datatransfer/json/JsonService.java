package com.melmevel.datatransfer.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Reads JSON files into the database and writes stored records as JSON files. */
public abstract class JsonService<D, J> {

	protected abstract JsonMapper<D, J> getJsonMapper();

	protected abstract JsonParser<J> getJsonParser();

	protected abstract D writeToDatabase(String json) throws CannotImportJsonException;

	/** Reads the stream to its end as UTF-8 and stores what it holds. */
	public D writeToDatabase(InputStream inputStream) throws CannotImportJsonException {
		return writeToDatabase(readText(inputStream));
	}

	/** The text of the stream, read to its end as UTF-8. */
	public static String readText(InputStream inputStream) throws CannotImportJsonException {
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = inputStream.read(buffer)) != -1;) {
				text.write(buffer, 0, read);
			}
			return text.toString(StandardCharsets.UTF_8.name());
		} catch (IOException e) {
			throw new CannotImportJsonException(e);
		}
	}

	/** Writes the record as UTF-8 JSON. */
	public void writeToOutputStream(D record, OutputStream outputStream) {
		String json = getJsonParser().parseJavaBeanToJsonString(getJsonMapper().mapToJavaBean(record));
		try {
			outputStream.write(json.getBytes(StandardCharsets.UTF_8));
			outputStream.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}

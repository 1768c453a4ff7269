package com.melmevel.datatransfer.json;

/** Turns JSON text into beans of the domain model and back. */
public interface JsonParser<T> {
	T parseJsonStringToJavaBean(String json, Class<T> type);

	String parseJavaBeanToJsonString(T bean);
}

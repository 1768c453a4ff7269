package com.melmevel.datatransfer.json;

import com.google.gson.Gson;

/** A JsonParser on the Gson that a subclass configures. */
public abstract class JsonParserGson<T> implements JsonParser<T> {

	protected abstract Gson getGson();

	@Override
	public T parseJsonStringToJavaBean(String json, Class<T> type) {
		return getGson().fromJson(json, type);
	}

	@Override
	public String parseJavaBeanToJsonString(T bean) {
		return getGson().toJson(bean);
	}
}

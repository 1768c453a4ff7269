/*
 * Converts a byte array to and from one Base64 JSON string using Android's Base64 class; the class
 * is marked deprecated.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

@Deprecated public class ByteArrayToBase64 implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

	public ByteArrayToBase64() {
	}

	@Override
	public byte[] deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		return Base64.decode(json.getAsString(), Base64.NO_WRAP);
	}

	@Override
	public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
		// NO_WRAP adds no line breaks, so the whole array becomes one unbroken string; three
		// bytes, for example, become four characters.
		return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
	}
}

/*
 * Base for the text-handling serializers, giving them character and string forms of CR and LF for
 * rewriting line breaks in text fields.
 */
package com.melmevel.datatransfer.json.b6.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public abstract class MelmevelJsonSerializer<T> implements JsonSerializer<T> {
	protected static final char LF = '\n'; // LF
	protected static final char CR = '\r'; // CR
	protected static final String STR_LF = Character.valueOf(LF).toString();
	protected static final String STR_CR = Character.valueOf(CR).toString();
	/**
	 * Evaluates to "\r\n", the two-character break that normalized text uses.
	 */
	protected static final String STR_CR_LF = STR_CR + STR_LF;

	@Override public abstract JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}

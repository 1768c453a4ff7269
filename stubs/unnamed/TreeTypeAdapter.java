package unnamed;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class TreeTypeAdapter<T> extends TypeAdapter<T> {
	private final JsonSerializer<T> serializer;
	private final JsonDeserializer<T> deserializer;
	private final GsonContext context;
	private final TypeReference<T> type;
	private final AdapterFactory skipPast;

	public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
			GsonContext context, TypeReference<T> type, AdapterFactory skipPast) {
		this.serializer = serializer;
		this.deserializer = deserializer;
		this.context = context;
		this.type = type;
		this.skipPast = skipPast;
	}
}

package unnamed;

import kotlin.jvm.functions.Function1;

import java.util.Map;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public final class DefaultMaps {
	public static <K, V> Map<K, V> wrapWithDefault(Map<K, V> map, Function1<? super K, ? extends V> defaultValue) {
		return new DefaultingMapImpl<>(map, defaultValue);
	}
}

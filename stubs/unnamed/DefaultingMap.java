package unnamed;

import java.util.Map;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public interface DefaultingMap<K, V> {
	Map<K, V> getMap();
}

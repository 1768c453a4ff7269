package unnamed;

import kotlin.jvm.functions.Function1;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class DefaultingMapImpl<K, V> extends AbstractMap<K, V>
		implements DefaultingMap<K, V>, ValueMap<K, V> {
	private final Map<K, V> map;
	private final Function1<? super K, ? extends V> defaultValue;

	public DefaultingMapImpl(Map<K, V> map, Function1<? super K, ? extends V> defaultValue) {
		this.map = map;
		this.defaultValue = defaultValue;
	}

	@Override
	public Map<K, V> getMap() {
		return map;
	}

	@Override
	public V getOrDefaultValue(K key) {
		return map.containsKey(key) ? map.get(key) : defaultValue.invoke(key);
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return map.entrySet();
	}
}

/*
 * Looks up map values, throwing NoSuchElementException for absent keys unless the map supplies its
 * own defaults. It also wraps maps so that missing keys produce a computed default. Rewrapping an
 * already defaulting map wraps its inner map, so the new default replaces the old one instead of
 * nesting.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import java.util.Map;
import java.util.NoSuchElementException;

class MapUtilsKt {
    public static final <K, V> V getValue(Map<K, ? extends V> map, K key) {
        Checks.checkParameterNotNull(map, "<this>");
        if (map instanceof ValueMap) {
            return (V) ((ValueMap) map).getOrDefaultValue(key);
        }
        V v = map.get(key);
        // A null result is returned only when the key is really present, since maps may hold null
        // values.
        if (v == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return v;
    }

    public static <K, V> Map<K, V> withDefault(Map<K, V> map, Function1<? super K, ? extends V> defaultValue) {
        Checks.checkParameterNotNull(map, "<this>");
        Checks.checkParameterNotNull(defaultValue, "defaultValue");
        if (map instanceof DefaultingMap) {
            return DefaultMaps.wrapWithDefault(((DefaultingMap) map).getMap(), defaultValue);
        }
        return new DefaultingMapImpl<>(map, defaultValue);
    }
}

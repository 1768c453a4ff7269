package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
abstract class MapCollections<K, V> {

	protected abstract int colGetSize();

	protected abstract Object colGetEntry(int index, int offset);

	protected abstract int colIndexOfKey(Object key);

	protected abstract int colIndexOfValue(Object value);

	protected abstract Map<K, V> colGetMap();

	protected abstract void colPut(K key, V value);

	protected abstract V colSetValue(int index, V value);

	protected abstract void colRemoveAt(int index);

	protected abstract void colClear();

	public static <K, V> boolean containsAllHelper(Map<K, V> map, Collection<?> collection) {
		for (Object key : collection) {
			if (!map.containsKey(key)) {
				return false;
			}
		}
		return true;
	}

	/** Runs over the entries, giving what pick makes of each index. */
	private <T> Iterator<T> iterator(java.util.function.IntFunction<T> pick) {
		return new Iterator<T>() {
			private int index = -1;

			@Override
			public boolean hasNext() {
				return index + 1 < colGetSize();
			}

			@Override
			public T next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return pick.apply(++index);
			}

			// Unlike the androidx MapCollections iterator, which throws IllegalStateException when
			// remove is not right after next, this stub does no check: before any next it removes
			// at index -1, and a second remove deletes the entry before.
			@Override
			public void remove() {
				colRemoveAt(index--);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public Set<Map.Entry<K, V>> getEntrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				return MapCollections.this.iterator(i -> new AbstractMap.SimpleEntry<K, V>(
						(K) colGetEntry(i, 0), (V) colGetEntry(i, 1)) {
					@Override
					public V setValue(V value) {
						super.setValue(value);
						return colSetValue(i, value);
					}
				});
			}

			@Override
			public int size() {
				return colGetSize();
			}
		};
	}

	@SuppressWarnings("unchecked")
	public Set<K> getKeySet() {
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				return MapCollections.this.iterator(i -> (K) colGetEntry(i, 0));
			}

			@Override
			public boolean contains(Object key) {
				return colIndexOfKey(key) >= 0;
			}

			@Override
			public int size() {
				return colGetSize();
			}
		};
	}

	@SuppressWarnings("unchecked")
	public Collection<V> getValues() {
		return new AbstractCollection<V>() {
			@Override
			public Iterator<V> iterator() {
				return MapCollections.this.iterator(i -> (V) colGetEntry(i, 1));
			}

			@Override
			public boolean contains(Object value) {
				return colIndexOfValue(value) >= 0;
			}

			@Override
			public int size() {
				return colGetSize();
			}
		};
	}
}

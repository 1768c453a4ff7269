package unnamed;

import java.util.Arrays;
import java.util.Objects;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public class SimpleArrayMap<K, V> {
	/** Keys and values, alternating. */
	Object[] mArray;
	int mSize;

	public SimpleArrayMap() {
		this(0);
	}

	public SimpleArrayMap(int capacity) {
		mArray = new Object[capacity << 1];
	}

	@SuppressWarnings("unchecked")
	public SimpleArrayMap(SimpleArrayMap map) {
		this(map.mSize);
		for (int i = 0; i < map.mSize; i++) {
			put((K) map.mArray[i << 1], (V) map.mArray[(i << 1) + 1]);
		}
	}

	public void ensureCapacity(int capacity) {
		if (mArray.length < capacity << 1) {
			mArray = Arrays.copyOf(mArray, capacity << 1);
		}
	}

	/**
	 * This scans keys in insertion order with Objects.equals and gives -1 when none matches,
	 * unlike androidx SimpleArrayMap, which binary-searches sorted key hashes and so keeps entries
	 * in hash order.
	 */
	public int indexOfKey(Object key) {
		for (int i = 0; i < mSize; i++) {
			if (Objects.equals(mArray[i << 1], key)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfValue(Object value) {
		for (int i = 0; i < mSize; i++) {
			if (Objects.equals(mArray[(i << 1) + 1], value)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	public V get(Object key) {
		int index = indexOfKey(key);
		return index < 0 ? null : (V) mArray[(index << 1) + 1];
	}

	public V put(K key, V value) {
		int index = indexOfKey(key);
		if (index >= 0) {
			return setValueAt(index, value);
		}
		ensureCapacity(mSize + 1);
		mArray[mSize << 1] = key;
		mArray[(mSize << 1) + 1] = value;
		mSize++;
		return null;
	}

	@SuppressWarnings("unchecked")
	public V setValueAt(int index, V value) {
		V old = (V) mArray[(index << 1) + 1];
		mArray[(index << 1) + 1] = value;
		return old;
	}

	@SuppressWarnings("unchecked")
	public V removeAt(int index) {
		V old = (V) mArray[(index << 1) + 1];
		System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1, (mSize - index - 1) << 1);
		mSize--;
		mArray[mSize << 1] = null;
		mArray[(mSize << 1) + 1] = null;
		return old;
	}

	public V remove(Object key) {
		int index = indexOfKey(key);
		return index < 0 ? null : removeAt(index);
	}

	public void clear() {
		Arrays.fill(mArray, null);
		mSize = 0;
	}

	public int size() {
		return mSize;
	}

	public boolean isEmpty() {
		return mSize == 0;
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}
}

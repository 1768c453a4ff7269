/*
 * Adds the full java.util.Map interface on top of SimpleArrayMap's array storage. Key, value and
 * entry views all come from one MapCollections adapter, built on first use, whose callbacks read
 * and change this map directly, so edits made through a view go into the same arrays. Entry i sits
 * in mArray at slots 2*i and 2*i+1, picked by the index argument.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V>
{
  /**
   * Starts null. getCollection builds it on the first view request and then reuses it, so all
   * three view methods share one adapter.
   */
  MapCollections<K, V> mCollections;

  public ArrayMap()
  {
    super();
  }

  public boolean containsAll(Collection<?> collection)
  {
    return MapCollections.containsAllHelper(this, collection);
  }

  @Override
  public Set<Entry<K, V>> entrySet()
  {
    return getCollection().getEntrySet();
  }

  @Override
  public Set<K> keySet()
  {
    return getCollection().getKeySet();
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map)
  {
    // Reserves room for the worst case, where no incoming key already exists: e.g. 3 entries plus
    // a 4-entry map reserves 7. Duplicate keys only leave spare capacity.
    ensureCapacity(mSize + map.size());

    for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
      // Each pair goes through put, so a key that is already present has its value replaced rather
      // than added twice.
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public Collection<V> values()
  {
    return getCollection().getValues();
  }

  private MapCollections<K, V> getCollection()
  {
    if (mCollections == null) {
      mCollections = new MapCollections<K, V>()
      {
        @Override
        protected int colGetSize()
        {
          return ArrayMap.this.mSize;
        }

        @Override
        protected Object colGetEntry(int i, int index)
        {
          // Reads slot (i << 1) + index. For entry 2, index 0 reads mArray[4] and index 1 reads
          // mArray[5].
          return ArrayMap.this.mArray[(i << 1) + index];
        }

        @Override
        protected int colIndexOfKey(Object key)
        {
          return ArrayMap.this.indexOfKey(key);
        }

        @Override
        protected int colIndexOfValue(Object value)
        {
          return ArrayMap.this.indexOfValue(value);
        }

        @Override
        protected Map<K, V> colGetMap()
        {
          return ArrayMap.this;
        }

        @Override
        protected void colRemoveAt(int index)
        {
          ArrayMap.this.removeAt(index);
        }

        @Override
        protected void colClear()
        {
          ArrayMap.this.clear();
        }

        @Override
        protected void colPut(K key, V value)
        {
          ArrayMap.this.put(key, value);
        }

        @Override
        protected V colSetValue(int index, V value)
        {
          return ArrayMap.this.setValueAt(index, value);
        }
      };
    }
    return mCollections;
  }

  public ArrayMap(int capacity)
  {
    super(capacity);
  }

  public ArrayMap(SimpleArrayMap map)
  {
    super(map);
  }
}

/*
 * Stores values in a map of rows keyed by the first key, each row a map keyed by the second. A row
 * is created on its first put and dropped once its last value is removed, so isEmpty reflects only
 * stored values.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** A cache of values under two keys. */
public class KeyedCache<K1, K2, V> {
    private final Map<K1, Map<K2, V>> rows = new HashMap<K1, Map<K2, V>>();

    public V get(K1 key1, K2 key2) {
        Map<K2, V> row = rows.get(key1);
        // A missing row, a missing second key and a stored null value all give null.
        return row == null ? null : row.get(key2);
    }

    public void put(K1 key1, K2 key2, V value) {
        Map<K2, V> row = rows.get(key1);
        if (row == null) {
            row = new HashMap<K2, V>();
            rows.put(key1, row);
        }
        row.put(key2, value);
    }

    /** forgets the value under both keys */
    public V invalidate(K1 key1, K2 key2) {
        Map<K2, V> row = rows.get(key1);
        if (row == null) return null;
        V old = row.remove(key2);
        // Dropping the emptied row keeps isEmpty true once every value has been invalidated.
        if (row.isEmpty()) rows.remove(key1);
        return old;
    }

    public void invalidateAll() {
        rows.clear();
    }

    public void clear() {
        rows.clear();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public Collection<V> values() {
        // Copies the values into a new list, so changes to the result do not reach the cache.
        Collection<V> all = new ArrayList<V>();
        for (Map<K2, V> row : rows.values()) all.addAll(row.values());
        return all;
    }
}

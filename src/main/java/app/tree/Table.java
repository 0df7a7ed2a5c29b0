/*
 * Thin wrapper over a LinkedHashMap. Putting an existing key replaces its value but keeps its
 * first position. values returns a new list each call, so changing that list leaves the table
 * unchanged.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small keyed table that keeps its entries in the order they were put.
 */
public class Table<K, V> {

    private final Map<K, V> entries = new LinkedHashMap<>();

    public void put(K key, V value) {
        entries.put(key, value);
    }

    public V get(K key) {
        return entries.get(key);
    }

    /** The values in insertion order. */
    public List<V> values() {
        return new ArrayList<>(entries.values());
    }
}

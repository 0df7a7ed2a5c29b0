/*
 * Keeps results under keys of one or three parts in a single map, where a one-part key is a
 * three-part key with two nulls.
 */
package app.tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of results keyed by one or three parts; a key may also be marked as known to have no result.
 */
class ResultCache<A, B, C, V> {
    /**
     * Keys are lists made by Arrays.asList, which compare element by element, so equal parts reach
     * the same entry; values() follows insertion order.
     */
    private final Map<List<Object>, V> entries = new LinkedHashMap<>();

    private static List<Object> key(Object a, Object b, Object c) {
        return Arrays.asList(a, b, c);
    }

    /**
     * get(a) and get(a, null, null) reach the same entry, and so do put(a, v) and put(a, null,
     * null, v).
     */
    V get(A a) {
        return this.entries.get(key(a, null, null));
    }

    V get(A a, B b, C c) {
        return this.entries.get(key(a, b, c));
    }

    void put(A a, V value) {
        this.entries.put(key(a, null, null), value);
    }

    void put(A a, B b, C c, V value) {
        this.entries.put(key(a, b, c), value);
    }

    void putMissing(A a, B b, C c) {
        // The key is stored with a null value: get then gives null, as for a key never stored, and
        // values() includes that null.
        this.entries.put(key(a, b, c), null);
    }

    Collection<V> values() {
        return this.entries.values();
    }

    void clear() {
        this.entries.clear();
    }
}

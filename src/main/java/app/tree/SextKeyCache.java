/*
 * Maps six-part keys to values; put wraps the parts in a new SextKey, while get fills one shared
 * probe and looks it up, so a lookup creates no key.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that uses SextKey <k1,k2,..,k6> as key
 */
public class SextKeyCache<K1, K2, K3, K4, K5, K6, V> {

    private final Map<SextKey<K1, K2, K3, K4, K5, K6>, V> map = new HashMap<>();
    /**
     * Overwritten on every get and never inserted.
     */
    private final SextKey<K1, K2, K3, K4, K5, K6> probeSext = new SextKey<>();

    public void put(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, K6 key6, V value) {
        SextKey<K1, K2, K3, K4, K5, K6> tp = new SextKey<>(key1, key2, key3, key4, key5, key6);
        map.put(tp, value);
    }

    public V get(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, K6 key6) {
        probeSext.set(key1, key2, key3, key4, key5, key6);
        return map.get(probeSext);
    }

    public void clear() {
        map.clear();
    }
}

/*
 * Maps five-part keys to values; put stores a new QuintKey per entry and get reuses a single probe
 * key, so lookups allocate no key objects.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that uses QuintKey <k1,k2,k3,k4,k5> as key
 */
public class QuintKeyCache<K1, K2, K3, K4, K5, V> {

    private final Map<QuintKey<K1, K2, K3, K4, K5>, V> map = new HashMap<>();
    private final QuintKey<K1, K2, K3, K4, K5> probeQuint = new QuintKey<>();

    public void put(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, V value) {
        QuintKey<K1, K2, K3, K4, K5> tp = new QuintKey<>(key1, key2, key3, key4, key5);
        map.put(tp, value);
    }

    public V get(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5) {
        // The probe is a separate instance from every stored key, so overwriting it never alters
        // an entry already in the map.
        probeQuint.set(key1, key2, key3, key4, key5);
        return map.get(probeQuint);
    }

    public void clear() {
        map.clear();
    }
}

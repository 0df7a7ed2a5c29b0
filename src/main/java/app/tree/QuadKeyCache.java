/*
 * Stores values under four-part keys: put wraps the parts in a fresh QuadKey, while get loads them
 * into one reused probe, so a lookup allocates no key.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that uses QuadKey <k1,k2,k3,k4> as key
 */
public class QuadKeyCache<K1, K2, K3, K4, V> {

    private final Map<QuadKey<K1, K2, K3, K4>, V> map = new HashMap<>();
    /**
     * Never stored in the map; each get overwrites its parts.
     */
    private final QuadKey<K1, K2, K3, K4> probeQuad = new QuadKey<>();

    public void put(K1 key1, K2 key2, K3 key3, K4 key4, V value) {
        QuadKey<K1, K2, K3, K4> tp = new QuadKey<>(key1, key2, key3, key4);
        map.put(tp, value);
    }

    public V get(K1 key1, K2 key2, K3 key3, K4 key4) {
        probeQuad.set(key1, key2, key3, key4);
        return map.get(probeQuad);
    }

    public int size() {
        return map.size();
    }
}

/*
 * Holds four key parts as one map key, compared part by part with null-aware equality and hashed
 * by XORing the parts' hash codes. Each constructor and set clear the cached hash, so a reused
 * instance recomputes it on the next hashCode call.
 */
package app.tree;

import java.util.Objects;

/**
 * Four-part key used by {@link QuadKeyCache}.
 */
class QuadKey<K1, K2, K3, K4> {

    private K1 key1;
    private K2 key2;
    private K3 key3;
    private K4 key4;
    private int hash;

    public QuadKey() {
        hash = 0;
    }

    QuadKey(K1 key1, K2 key2, K3 key3, K4 key4) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        hash = 0;
    }

    void set(K1 key1, K2 key2, K3 key3, K4 key4) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        hash = 0;
    }

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass"})
	@Override
	public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (obj.getClass() != this.getClass()) return false;
        @SuppressWarnings("rawtypes")
		QuadKey<K1, K2, K3, K4> quad = (QuadKey<K1, K2, K3, K4>) obj;

        if (!Objects.equals(this.key1, quad.key1)) return false;
        if (!Objects.equals(this.key2, quad.key2)) return false;
        if (!Objects.equals(this.key3, quad.key3)) return false;
        return Objects.equals(this.key4, quad.key4);
    }

    @Override
	public int hashCode() {
        // Zero doubles as "not computed", so a combination whose XOR is 0 is recomputed on every
        // call. XOR ignores order: ("a","b",null,null) and ("b","a",null,null) hash alike, and
        // equals alone tells them apart.
        if (hash == 0) {
        	if (key1 != null) hash ^= key1.hashCode();
        	if (key2 != null) hash ^= key2.hashCode();
        	if (key3 != null) hash ^= key3.hashCode();
        	if (key4 != null) hash ^= key4.hashCode();
        }
        return hash;
    }
}

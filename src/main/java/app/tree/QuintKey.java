/*
 * Holds five key parts as one map key for QuintKeyCache, with null-aware part-by-part equality and
 * an XOR of the parts' hash codes cached until the next set.
 */
package app.tree;

import java.util.Objects;

/**
 * Five-part key used by {@link QuintKeyCache}.
 */
class QuintKey<K1, K2, K3, K4, K5> {

    private K1 key1;
    private K2 key2;
    private K3 key3;
    private K4 key4;
    private K5 key5;
    private int hash;

    public QuintKey() {
        hash = 0;
    }

    QuintKey(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        hash = 0;
    }

    void set(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        // Clearing the cached hash is required because a probe key is reused with new parts; a
        // stale hash would send lookups to the wrong bucket.
        hash = 0;
    }

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass"})
	@Override
	public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // QuintKey.
        if (obj.getClass() != this.getClass()) return false;
        @SuppressWarnings("rawtypes")
		QuintKey<K1, K2, K3, K4, K5> that = (QuintKey) obj;

        if (!Objects.equals(this.key1, that.key1)) return false;
        if (!Objects.equals(this.key2, that.key2)) return false;
        if (!Objects.equals(this.key3, that.key3)) return false;
        if (!Objects.equals(this.key4, that.key4)) return false;
        return Objects.equals(this.key5, that.key5);
    }

    @Override
	public int hashCode() {
        if (hash == 0) {
        	// Null parts add nothing, and equal parts cancel: key1 and key2 both "x" contribute 0
        	// in total.
        	if (key1 != null) hash ^= key1.hashCode();
        	if (key2 != null) hash ^= key2.hashCode();
        	if (key3 != null) hash ^= key3.hashCode();
        	if (key4 != null) hash ^= key4.hashCode();
        	if (key5 != null) hash ^= key5.hashCode();
        }
        return hash;
    }
}

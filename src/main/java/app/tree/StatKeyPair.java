/*
 * Hash key pairing a node and an account, compared by value on both. set lets one instance be
 * repointed for lookups, while the copy constructor makes a separate key to store.
 */
package app.tree;

import java.util.Objects;

/**
 * A key made of a node and a stat; the lookup key is reused by setting both parts.
 */
public class StatKeyPair {

    private TreeNode3 node;
    private Account stat;

    /**
     * Leaves both parts null until set is called.
     */
    StatKeyPair(ConstructorAccessMarker marker) {
    }

    public StatKeyPair(TreeNode3 node, Account stat) {
        this.node = node;
        this.stat = stat;
    }

    public StatKeyPair(StatKeyPair other) {
        this(other.node, other.stat);
    }

    /**
     * Changing a key already stored in a hash map changes its hash, so only a lookup key should be
     * reset.
     */
    public void set(TreeNode3 node, Account stat) {
        this.node = node;
        this.stat = stat;
    }

    public static TreeNode3 nodeOf(StatKeyPair key) {
        return key.node;
    }

    public static Account statOf(StatKeyPair key) {
        return key.stat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatKeyPair)) return false;
        StatKeyPair other = (StatKeyPair) o;
        // Either part may be null; Objects.equals treats two nulls as equal.
        return Objects.equals(node, other.node) && Objects.equals(stat, other.stat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(node, stat);
    }
}

/*
 * Pairs a node with the column or record it sits under, for use as a map key. equals and hashCode
 * use both parts, so the same node under two columns gives two different keys. The constructors
 * turn stored levels, collection levels, plane mappings and references into this one form.
 */
package app.tree;

import java.util.Objects;

/**
 * Key of a row of the schema script: a node (item or field) under a column or in a record. Each key gets one id.
 */
public class ColumnKey {
    private final Node2 node;
    /**
     * Either an AuditDetail or a Column; getOwnerName casts anything that is not an AuditDetail to
     * Column.
     */
    private final Object owner;

    public ColumnKey(Node2 node, Object owner) {
        this.node = node;
        this.owner = owner;
    }

    /** The key of a stored level: its item under its column. */
    public ColumnKey(StateKey key) {
        this(key.getItem(), key.getScope());
    }

    /** The key of a stored collection level: its node under its column. */
    public ColumnKey(ScopeKey key) {
        this(key.getNode(), key.getScope());
    }

    /** The key of a node mapped in a plane: the node under the plane's column. */
    public ColumnKey(PlaneKey key, Node2 node) {
        this(node, key.getOwner());
    }

    /** The key of an annotated node, null where the reference names no node. */
    public static ColumnKey fromRef(NodeRef ref) {
        // A reference without a target yields null, so callers must check the result before using
        // the key.
        return ref.getTarget() == null ? null : new ColumnKey(ref.getTarget(), ref.getKey());
    }

    public Node2 getNode() {
        return node;
    }

    /** The name of the column or record the node is under. */
    public String getOwnerName() {
        return owner instanceof AuditDetail ? ((AuditDetail) owner).getName() : ((Column) owner).getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColumnKey)) {
            return false;
        }
        ColumnKey other = (ColumnKey) o;
        return Objects.equals(node, other.node) && Objects.equals(owner, other.owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(node, owner);
    }
}

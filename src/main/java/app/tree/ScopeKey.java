/*
 * An immutable value key over owner, scope and node. equals and hashCode both use all three fields
 * through Objects, so any of them may be null and the key works in hash maps.
 */
package app.tree;

import java.util.Objects;

/**
 * Key of a stored collection level: the audit detail it is set in, the column (scope) and the
 * node it is set for.
 */
public class ScopeKey {
    private final AuditDetail owner;
    private final Column scope;
    private final Node3 node;

    public ScopeKey(AuditDetail owner, Column scope, Node3 node) {
        this.owner = owner;
        this.scope = scope;
        this.node = node;
    }

    public AuditDetail getOwner() {
        return owner;
    }

    public Column getScope() {
        return scope;
    }

    public Node3 getNode() {
        return node;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScopeKey)) {
            return false;
        }
        ScopeKey other = (ScopeKey) o;
        // Two keys are equal when all three fields are equal, with null matching only null.
        return Objects.equals(owner, other.owner) && Objects.equals(scope, other.scope) && Objects.equals(node, other.node);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals: a field added to one has to be added to the other.
        return Objects.hash(owner, scope, node);
    }
}

/*
 * Value key of three parts, compared with Objects.equals and hashed together, so it can index a
 * map of levels. One instance can be reassigned as a lookup key and copied before it is stored.
 */
package app.tree;

import java.util.Objects;

/**
 * Key of a stored level: the audit detail (plane), the column (phase) and the item it is set for.
 * A key can be set again to look up without making a new one.
 */
public class StateKey {

    private AuditDetail detail;
    private Column column;
    private Item item;

    /**
     * All three parts start null, and such a key equals only other all-null keys.
     */
    public StateKey() {
    }

    public StateKey(AuditDetail detail, Column column, Item item) {
        assign(detail, column, item);
    }

    public StateKey(StateKey other) {
        // Copies the three references, so later assign calls on the source do not change this key.
        this(other.detail, other.column, other.item);
    }

    /**
     * Reassigning a key held in a hash map moves its hash, leaving that entry unreachable.
     */
    public void assign(AuditDetail detail, Column column, Item item) {
        this.detail = detail;
        this.column = column;
        this.item = item;
    }

    public AuditDetail getDetail() {
        return detail;
    }

    /**
     * A second name for getDetail; both return the same field.
     */
    public AuditDetail getOwner() {
        return detail;
    }

    public Column getColumn() {
        return column;
    }

    /**
     * A second name for getColumn; both return the same field.
     */
    public Column getScope() {
        return column;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof StateKey))
            return false;
        StateKey k = (StateKey) o;
        // A null part matches only a null part.
        return Objects.equals(detail, k.detail) && Objects.equals(column, k.column) && Objects.equals(item, k.item);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detail, column, item);
    }
}

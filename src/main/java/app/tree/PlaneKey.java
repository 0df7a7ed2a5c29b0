/*
 * Hash key of a plane, made from an audit detail and a column. Equality and hash code use both
 * parts, and either may be null. Because the key can be changed in place, one instance can be
 * reused for many lookups.
 */
package app.tree;

import java.util.Objects;

/**
 * Key of a plane of choices: an audit detail and a column. A key can be set again to look up without making
 * a new one.
 */
public class PlaneKey {

    private AuditDetail detail;
    private Column column;

    public PlaneKey() {
    }

    public PlaneKey(AuditDetail detail, Column column) {
        assign(detail, column);
    }

    /**
     * A key that is already stored in a hash map must not be reassigned, because its hash code
     * changes with its parts and the map would no longer find it.
     */
    public void assign(AuditDetail detail, Column column) {
        this.detail = detail;
        this.column = column;
    }

    public AuditDetail getDetail() {
        return detail;
    }

    /**
     * Same value as getDetail.
     */
    public AuditDetail getNode() {
        return detail;
    }

    public Column getColumn() {
        return column;
    }

    /**
     * Same value as getColumn.
     */
    public Column getOwner() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PlaneKey))
            return false;
        PlaneKey k = (PlaneKey) o;
        // Objects.equals treats two nulls as equal, so two keys that are both empty are equal.
        return Objects.equals(detail, k.detail) && Objects.equals(column, k.column);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detail, column);
    }
}

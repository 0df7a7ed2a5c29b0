/*
 * Value key over an audit detail, a column and a label; equals and hashCode both cover all three
 * parts, so the key can index a hash map.
 */
package app.tree;

import java.util.Objects;

/**
 * Key of a level set for a label (a topic entry) in an audit detail and column.
 */
public class CellKey {

    private final AuditDetail detail;
    private final Column column;
    private final MapNode label;

    public CellKey(AuditDetail detail, Column column, MapNode label) {
        this.detail = detail;
        this.column = column;
        this.label = label;
    }

    public AuditDetail getDetail() {
        return detail;
    }

    public Column getColumn() {
        return column;
    }

    public MapNode getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CellKey))
            return false;
        CellKey k = (CellKey) o;
        // Objects.equals lets any part be null: two keys with the same three parts, nulls
        // included, are equal and hash alike.
        return Objects.equals(detail, k.detail) && Objects.equals(column, k.column) && Objects.equals(label, k.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detail, column, label);
    }
}

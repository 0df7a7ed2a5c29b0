/*
 * Wraps one object as a grid row; toString gives the object's text, or "null" for a null value.
 */
package app.tree;

/** A row of a grid: the object it stands for. */
class RowEntry {
    private final Object value;

    RowEntry(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

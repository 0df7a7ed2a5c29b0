/*
 * Wraps a text; equality needs the same concrete class and equal text, so two subclasses with the
 * same text differ, while hashCode uses the text only.
 */
package app.tree;

/** A text value kept per column of a lineage entry; the kinds of value are told apart by their class. */
public abstract class LineageValue {
    private final String text;

    LineageValue(String text) {
        // Null is stored as the empty string, so the other methods never meet null.
        this.text = text == null ? "" : text;
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public boolean isSet() {
        return !text.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((LineageValue) o).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}

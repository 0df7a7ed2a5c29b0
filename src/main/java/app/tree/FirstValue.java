package app.tree;

/** The first text value kept per column of a lineage entry. */
public class FirstValue {
    public static final FirstValue EMPTY = new FirstValue("");
    public static final FirstValue DEFAULT = EMPTY;

    private final String text;

    private FirstValue(String text) {
        this.text = text == null ? "" : text;
    }

    public static FirstValue parse(String text) {
        if (text == null || text.trim().isEmpty()) return EMPTY;
        return new FirstValue(text.trim());
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public boolean isSet() {
        return !text.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirstValue && ((FirstValue) o).text.equals(text);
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

package app.tree;

/** The second text value kept per column of a lineage entry. */
public class SecondValue {
    public static final SecondValue EMPTY = new SecondValue("");
    public static final SecondValue DEFAULT = EMPTY;

    private final String text;

    private SecondValue(String text) {
        this.text = text == null ? "" : text;
    }

    public static SecondValue parse(String text) {
        if (text == null || text.trim().isEmpty()) return EMPTY;
        return new SecondValue(text.trim());
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public boolean isSet() {
        return !text.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SecondValue && ((SecondValue) o).text.equals(text);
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

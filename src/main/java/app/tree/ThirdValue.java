package app.tree;

/** The third text value kept per column of a lineage entry. */
public class ThirdValue {
    public static final ThirdValue EMPTY = new ThirdValue("");
    public static final ThirdValue DEFAULT = EMPTY;

    private final String text;

    private ThirdValue(String text) {
        this.text = text == null ? "" : text;
    }

    public static ThirdValue parse(String text) {
        if (text == null || text.trim().isEmpty()) return EMPTY;
        return new ThirdValue(text.trim());
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public boolean isSet() {
        return !text.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThirdValue && ((ThirdValue) o).text.equals(text);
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

package app.tree;

/** The third text value kept per column of a lineage entry. */
public class ThirdValue extends LineageValue {
    public static final ThirdValue EMPTY = new ThirdValue("");
    public static final ThirdValue DEFAULT = EMPTY;

    private ThirdValue(String text) {
        super(text);
    }

    public static ThirdValue parse(String text) {
        if (text == null || text.trim().isEmpty()) return EMPTY;
        return new ThirdValue(text.trim());
    }
}

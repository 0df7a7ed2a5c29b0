/*
 * Blank input maps to one shared instance, and DEFAULT is that same instance.
 */
package app.tree;

/** The second text value kept per column of a lineage entry. */
public class SecondValue extends LineageValue {
    public static final SecondValue EMPTY = new SecondValue("");
    public static final SecondValue DEFAULT = EMPTY;

    private SecondValue(String text) {
        super(text);
    }

    public static SecondValue parse(String text) {
        // Null, empty or blank text all give EMPTY; any other text is trimmed first, so " a "
        // becomes "a".
        if (text == null || text.trim().isEmpty()) return EMPTY;
        return new SecondValue(text.trim());
    }
}

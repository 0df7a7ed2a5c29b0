/*
 * Lineage value whose text is stored trimmed. Null or blank input yields the one shared EMPTY
 * instance.
 */
package app.tree;

/** The first text value kept per column of a lineage entry. */
public class FirstValue extends LineageValue {
    public static final FirstValue EMPTY = new FirstValue("");
    /**
     * The same instance as EMPTY.
     */
    public static final FirstValue DEFAULT = EMPTY;

    /**
     * Private, so parse is the only way to get a new value.
     */
    private FirstValue(String text) {
        super(text);
    }

    public static FirstValue parse(String text) {
        // For example, "  ab " gives a new value "ab", while "   " gives EMPTY.
        if (text == null || text.trim().isEmpty()) return EMPTY;
        return new FirstValue(text.trim());
    }
}

/*
 * Each constant carries the MaturityLevel whose formatting it uses. of and parse turn a name into
 * a constant, falling back to the level's base constant. format builds a cell's text from that
 * level, as a single value or as "value / second value" for ratios.
 */
package app.tree;

/**
 * How a cell's value is shown: as compliance (C), maturity (M), maturity in letters (MA) or
 * percent (P), the compact and plain variants of these, and the marker form that shows only
 * whether a value is there.
 */
public enum Format {
    C(MaturityLevel.COMPLIANCE),
    M(MaturityLevel.MATURITY),
    MA(MaturityLevel.MATURITY_A),
    P(MaturityLevel.PERCENT),
    MONTH(MaturityLevel.MATURITY),
    MONTH_ABBR(MaturityLevel.MATURITY_A),
    MONTH_ABBR_ALT(MaturityLevel.MATURITY_A),
    PERCENT(MaturityLevel.PERCENT),
    PERCENT_PLAIN(MaturityLevel.PERCENT),
    MARKER(MaturityLevel.COMPLIANCE);

    /**
     * The only text the marker form shows, for a cell that has a found value.
     */
    private static final String MARK = "x";
    private final MaturityLevel level;

    Format(MaturityLevel level) {
        this.level = level;
    }

    public MaturityLevel getLevel() {
        return level;
    }

    /**
     * Only the four base constants come back: for example, PERCENT gives P, never PERCENT or
     * PERCENT_PLAIN. A null or any other level gives C.
     */
    public static Format forLevel(MaturityLevel level) {
        if (level == null) return C;
        switch (level) {
            case MATURITY:
                return M;
            case MATURITY_A:
                return MA;
            case PERCENT:
                return P;
            default:
                return C;
        }
    }

    /** The format named by the text (its name, any case), else the one of the level. */
    public static Format of(String text, MaturityLevel level) {
        // Compares the trimmed text with each constant's name, ignoring case: " percent_plain "
        // gives PERCENT_PLAIN. Unknown text falls back, e.g. "xyz" with level PERCENT gives P.
        if (text != null) {
            for (Format format : values()) {
                if (format.name().equalsIgnoreCase(text.trim())) return format;
            }
        }
        return forLevel(level);
    }

    /**
     * Same result as of.
     */
    public static Format parse(String text, MaturityLevel level) {
        return of(text, level);
    }

    /** The text of a node's cell in this format; a ratio shows both its parts. */
    public String format(Node3 node, Cell4 cell) {
        // A null or skipped cell is empty in every format.
        if (cell == null || cell.isSkipped()) return "";
        if (this == MARKER) return cell.isFound() ? MARK : "";
        if (cell.getFirst() == null && cell.isRatio()) return Cell3.format(level, cell.getSecond()); // an item's record alone
        String first = Cell3.format(level, cell.getResult());
        // Single value when the cell is not a ratio, or for PERCENT_PLAIN and MONTH; every other
        // format shows a ratio as "result / secondary".
        if (!cell.isRatio() || this == PERCENT_PLAIN || this == MONTH) return first;
        return first + " / " + Cell3.format(level, cell.getSecondary());
    }

    /**
     * The node is not used; a null text gives an empty string.
     */
    public String format(Node3 node, Phrase text) {
        return text == null ? "" : text.getText();
    }
}

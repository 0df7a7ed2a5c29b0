/*
 * Immutable level cell pairing an effective and a computed ApiLevel with a highlight flag and an
 * int state, and several getters expose these under different names. EMPTY, with both levels NS,
 * is the shared absent cell, and the static helpers treat null the same way as EMPTY. format gives
 * a cell's text either from the effective level's code or through a MaturityLevel.
 */
package app.tree;

/**
 * The level cell of an entry in a column: the effective and the computed level, their bounds,
 * a state code and whether the cell is highlighted.
 */
public class Cell3 {

    /**
     * isEmpty compares against this instance by identity, so a newly built cell with NS levels
     * does not count as empty.
     */
    public static final Cell3 EMPTY = new Cell3(ApiLevel.NS, ApiLevel.NS, false, 0);

    private final ApiLevel effective;
    private final ApiLevel computed;
    private final boolean highlighted;
    private final int state;

    public Cell3(ApiLevel effective, ApiLevel computed, boolean highlighted, int state) {
        this.effective = effective;
        this.computed = computed;
        this.highlighted = highlighted;
        this.state = state;
    }

    public static Cell3 of(ApiLevel level, boolean highlighted, int state) {
        // A null level gives EMPTY; otherwise the one level fills both slots, so the lower and
        // upper bounds are the same.
        return level == null ? EMPTY : new Cell3(level, level, highlighted, state);
    }

    static Cell3 of(Cell4 cell) {
        // Takes the primary of a Cell4 and falls back to EMPTY when the record or its primary is
        // missing.
        return cell == null || cell.getPrimary() == null ? EMPTY : cell.getPrimary();
    }

    public static boolean isEmpty(Cell3 cell) { return cell == null || cell == EMPTY; }
    /**
     * Blank covers the empty cases plus any cell whose effective level is NA.
     */
    public static boolean isBlank(Cell3 cell) { return isEmpty(cell) || cell.effective == ApiLevel.NA; }
    /**
     * Null counts as unset; for any other cell, EMPTY included, ApiLevel.isUnset decides on the
     * effective level.
     */
    public static boolean isUnset(Cell3 cell) { return cell == null || ApiLevel.isUnset(cell.effective); }

    /** @return the cell's text, prefixed by the maturity level where one is given */
    public static String format(MaturityLevel maturity, Cell3 cell) {
        if (isEmpty(cell)) return "";
        // An empty cell gives empty text before the maturity level is consulted.
        return maturity == null ? cell.getText() : maturity.format(cell.getEffective());
    }

    /** @return the cell's text as the format's maturity level shows it */
    public static String format(Format format, Cell3 cell) {
        return format(format == null ? null : format.getLevel(), cell);
    }

    public ApiLevel getEffective() { return effective; }
    public ApiLevel getScore() { return effective; }
    public int getLevel() { return effective.getLevel(); }
    public ApiLevel getComputed() { return computed; }
    /**
     * The bounds are chosen by rank: with an effective rank of 2 and a computed rank of 4, lower
     * is the effective level and upper the computed one; on a tie both return the effective level.
     */
    public ApiLevel getLower() { return effective.getRank() <= computed.getRank() ? effective : computed; }
    public ApiLevel getUpper() { return effective.getRank() >= computed.getRank() ? effective : computed; }
    public Cell3 resolve() { return this; }
    public boolean isHighlighted() { return highlighted; }
    public int getState() { return state; }
    public int getStatus() { return state; }
    public int getKind() { return state; }
    /**
     * getValue and getPrimary give the effective level's weight, and getAmount gives the computed
     * level's.
     */
    public double getValue() { return effective.getWeight(); }
    public double getAmount() { return computed.getWeight(); }
    public double getPrimary() { return effective.getWeight(); }
    public String getText() { return effective.getCode(); }
    public String value() { return getText(); }

    public String toString() { return getText(); }
}

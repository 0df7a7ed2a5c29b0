/*
 * Immutable evaluation result that holds up to two Cell3 levels, a score, a count, an int level
 * code and an optional Verdict. The constructors take the score from the verdict or the primary,
 * using -1.0 when that is missing, and withLevel copies everything except the level code. The
 * level code drives the flags: 2 marks a result unresolved and 3 marks it blocking. EMPTY, NONE
 * and ERROR are shared instances that the flags tell apart by identity.
 */
package app.tree;

/**
 * The result of evaluating a node in a column: a primary and a secondary level cell, a score,
 * a count and flags telling whether it was found, resolved, skipped or blocking.
 */
public class Cell4 {

    /**
     * EMPTY's primary is the empty Cell3, so it reads as resolved but not found; NONE and ERROR
     * have no primary and score -1.
     */
    public static final Cell4 EMPTY = new Cell4(Cell3.EMPTY, null, 0.0, 0, 0);
    public static final Cell4 NONE = new Cell4(null, null, -1.0, 0, 0);
    /**
     * Level 2 is what makes ERROR unresolved.
     */
    public static final Cell4 ERROR = new Cell4(null, null, -1.0, 0, 2);

    private final Cell3 primary;
    private final Cell3 secondary;
    private final double score;
    private final int count;
    private final int level;
    private final Verdict verdict;

    public Cell4(Cell3 primary, Cell3 secondary, double score, int count, int level) {
        this(primary, secondary, score, count, level, null);
    }

    private Cell4(Cell3 primary, Cell3 secondary, double score, int count, int level, Verdict verdict) {
        this.primary = primary;
        this.secondary = secondary;
        this.score = score;
        this.count = count;
        this.level = level;
        this.verdict = verdict;
    }

    /** A cell holding the verdict found for an item as its secondary level: its score is the verdict's. */
    public Cell4(Cell3 primary, Verdict verdict) {
        // The verdict goes into the secondary slot, which compiles only because Verdict is a
        // Cell3; a null verdict gives a score of -1.0.
        this(primary, verdict, verdict == null ? -1.0 : verdict.getValue(), 0, 0, verdict);
    }

    /** A cell of a primary and a secondary level: its score is the primary's. */
    public Cell4(Cell3 primary, Cell3 secondary) {
        this(primary, secondary, primary == null ? -1.0 : primary.getValue(), 0, 0);
    }

    public static Cell4 of(Node3 node) {
        // A null or blank node gives EMPTY, which reads as skipped; any other node gives NONE,
        // which has no primary.
        return node == null || node.isBlank() ? EMPTY : NONE;
    }

    public Cell4 withLevel(int level) { return new Cell4(primary, secondary, score, count, level, verdict); }

    public Cell3 getPrimary() { return primary; }
    public Cell3 getSecondary() { return secondary; }
    public Cell3 getFirst() { return primary; }
    public Cell3 getSecond() { return secondary; }
    public Cell3 getResult() { return primary == null ? Cell3.EMPTY : primary; }
    public double getScore() { return score; }
    public String getText() { return getResult().getText(); }
    public double getValue() { return score; }
    public double getAmount() { return primary == null ? 0.0 : primary.getAmount(); }
    public int getCount() { return count; }
    public Verdict getVerdict() { return verdict; }
    /**
     * A cell is found only when its primary is present and is not the shared EMPTY cell.
     */
    public boolean isFound() { return primary != null && primary != Cell3.EMPTY; }
    /**
     * A cell is resolved only when it has a primary and a level other than 2, so both ERROR and
     * NONE are unresolved.
     */
    public boolean isResolved() { return level != 2 && primary != null; }
    public boolean isSkipped() { return this == EMPTY; }
    public boolean isBlocking() { return level == 3; }
    /**
     * Any cell with a secondary counts as a ratio, including one built from a verdict.
     */
    public boolean isRatio() { return secondary != null; }

    public String toString() { return primary == null ? "" : primary.getText(); }

    /** @return the cell's text in the format */
    public static String format(Format format, Cell4 cell) {
        return format.format(null, cell);
    }

    public static String render(Format format, Cell4 cell) {
        return format(format, cell);
    }

    /** @return the cell's text as the maturity level shows it */
    public static String format(MaturityLevel level, Cell4 cell) {
        // Wraps the maturity level in a Format through Format.forLevel and formats the cell with
        // it.
        return format(Format.forLevel(level), cell);
    }
}

/*
 * Entry cell value that joins an immutable Cell, Amount and computed flag with mutable source,
 * column, text and modified fields. Factories build values from cells or percents, and merge lays
 * one value over another field by field. The static accessors accept null. A text cell of an
 * analysis panel gets its text from the session's lifecycle when it is built, and setValue later
 * replaces that text and marks the value modified.
 */
package app.tree;

/**
 * The value of an entry cell: a cell, an amount, the source item and column it belongs to,
 * and whether it was modified or computed.
 */
public class CellValue {

    /**
     * merge recognises EMPTY and BLANK by identity as holding nothing.
     */
    public static final CellValue EMPTY = new CellValue(Cell.EMPTY, null, false);
    public static final CellValue BLANK = new CellValue(Cell.NONE, null, false);
    public static final CellValue DEFAULT = new CellValue(Cell.EMPTY, null, false);
    /**
     * COMPUTED differs from EMPTY only in its computed flag.
     */
    public static final CellValue COMPUTED = new CellValue(Cell.EMPTY, null, true);

    private final Cell cell;
    private final Amount amount;
    private final boolean computed;
    private Object source;
    private Column column;
    private boolean modified;
    private String text;

    public CellValue(Cell cell, Amount amount, boolean computed) {
        this.cell = cell;
        this.amount = amount;
        this.computed = computed;
    }

    public CellValue(Amount amount) {
        this(Cell.EMPTY, amount, false);
    }

    /** The text cell of an analysis panel for a source and column, holding the value kept for them. */
    public CellValue(AnalysisPanel panel, Object source, Column column) {
        this(Cell.EMPTY, null, false);
        this.source = source;
        this.column = column;
        // The text is fetched once, when the cell is built.
        this.text = AnalysisPanel.getSession(panel).getLifecycle().getValue(source, AnalysisPanel.getResult(panel), column);
    }

    /** A level in percent, with the rate (level / 100) that positions read where it is above zero. */
    public static CellValue of(Cell cell) { return cell == null ? EMPTY : new CellValue(cell, cell.getValue() > 0 ? Amount.ofLevel(null, cell.getValue()) : null, false); }
    /**
     * Goes through Cell.of, so 0 gives a value on the shared EMPTY cell and a negative gives one
     * on NONE; neither of these gets an amount.
     */
    public static CellValue of(int value) { return of(Cell.of(value)); }
    /**
     * Unlike of, this always sets an amount: 50 gives a cell of 50 with an amount of 0.5, and 0
     * gives an amount of 0.0.
     */
    public static CellValue ofPercent(int percent) { return new CellValue(Cell.of(percent), Amount.of(null, percent / 100.0), false); }

    /** @return the addition where it holds a value, the existing value otherwise */
    public static CellValue merge(CellValue existing, CellValue addition) {
        if (addition == null || addition == EMPTY || addition == BLANK) return existing;
        if (existing == null || existing == EMPTY || existing == BLANK) return addition;
        // The addition's cell and computed flag win. The amount, text, source and column fall back
        // to the existing value's where the addition has none, and modified stays set if either
        // side had it.
        CellValue merged = new CellValue(addition.cell, addition.amount != null ? addition.amount : existing.amount, addition.computed);
        merged.modified = existing.modified || addition.modified;
        merged.text = addition.text != null ? addition.text : existing.text;
        merged.source = addition.source != null ? addition.source : existing.source;
        merged.column = addition.column != null ? addition.column : existing.column;
        return merged;
    }

    public static Object getSource(CellValue value) { return value == null ? null : value.source; }
    public static Column getColumn(CellValue value) { return value == null ? null : value.column; }
    /**
     * Entered text takes precedence over the cell's own text; a null value or a null cell gives an
     * empty string.
     */
    public static String getValue(CellValue value) { return value == null ? "" : value.text != null ? value.text : value.cell == null ? "" : value.cell.toString(); }
    /** Enters a text in the cell, which then counts as modified. */
    public static void setValue(CellValue value, String text) {
        // The value must not be null, unlike for the getters.
        value.text = text;
        value.modified = true;
    }
    public static boolean isModified(CellValue value) { return value != null && value.modified; }

    public Cell getCell() { return cell; }
    public Amount getAmount() { return amount; }

    public String toString() { return getValue(this); }
}

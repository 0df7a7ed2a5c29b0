/*
 * Immutable integer cell with shared EMPTY (0) and NONE (-1) instances, which of() returns for
 * zero and for negative values.
 */
package app.tree;

/**
 * A cell of an entry table holding a whole number value.
 */
public class Cell {

    public static final Cell EMPTY = new Cell(0);
    public static final Cell NONE = new Cell(-1);

    private final int value;

    protected Cell(int value) {
        this.value = value;
    }

    public static Cell of(int value) {
        // Every negative collapses to NONE, so of(-5).getValue() is -1, and that cell formats as
        // empty text.
        return value == 0 ? EMPTY : value < 0 ? NONE : new Cell(value);
    }

    public int getValue() { return value; }
    public int intValue() { return value; }
    /** @return the value with the given number of decimals; "" for no value */
    public String format(int decimals) { return this == NONE ? "" : String.format("%." + Math.max(decimals, 0) + "f", (double) value); }

    /**
     * Only NONE prints as empty text; every other cell, EMPTY included, prints its number, so
     * EMPTY prints 0.
     */
    public String toString() { return this == NONE ? "" : String.valueOf(value); }
}

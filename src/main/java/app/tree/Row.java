/*
 * Holds one row's cell texts in a list indexed by column. The list grows with null padding when a
 * cell is set beyond its end.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a {@link Block}: the text of its cells by column, null where a cell is empty.
 */
public class Row {

    private final List<String> cells = new ArrayList<>();

    /** Sets the text of the cell in the given column, growing the row as needed. */
    void setCell(int column, String value) {
        // Pads with nulls up to the column, e.g. setCell(3, "x") on an empty row gives [null,
        // null, null, "x"]; a negative column makes set fail.
        while (cells.size() <= column)
            cells.add(null);
        cells.set(column, value);
    }

    public int size() {
        return cells.size();
    }

    public String getCell(int column) {
        // A column outside the row, negative included, reads as an empty cell (null) instead of
        // failing.
        if (column < 0 || column >= cells.size())
            return null;
        return cells.get(column);
    }
}

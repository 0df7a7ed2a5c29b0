/*
 * Keeps a sheet's rows in a list that fills any gaps on demand, so rows can be reached by index in
 * any order while being read back in sequence.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One sheet of a document read by {@link DocumentReader}: its rows, top to bottom.
 */
public class Block {

    private final List<Row> rows = new ArrayList<>();

    /** Control-flow flags; none are set. */
    public static int[] getFlags() {
        return null;
    }

    /** The row with the given index (0 based), adding empty rows up to it. */
    Row row(int index) {
        // Asking for index 4 on an empty block adds five rows, 0 through 4, and returns the last
        // of them; rows are never removed.
        while (rows.size() <= index)
            rows.add(new Row());
        return rows.get(index);
    }

    /** Iterates the rows; {@code next()} gives null once the rows are used up. */
    public Iterator<Row> rowIterator() {
        return new Iterator<Row>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < rows.size();
            }

            @Override
            public Row next() {
                // Gives null past the end instead of throwing; the cursor moves forward only when
                // a row is actually returned.
                return next < rows.size() ? rows.get(next++) : null;
            }
        };
    }
}

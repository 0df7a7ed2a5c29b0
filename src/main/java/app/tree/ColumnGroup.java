/*
 * Keeps column styles by position.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The styles of a row's columns; a column past the last takes the last column's style. */
public class ColumnGroup {

    private final List<ColumnSpec> columns = new ArrayList<>();

    void add(ColumnSpec spec) {
        columns.add(spec);
    }

    void set(int index, ColumnSpec spec) {
        while (columns.size() <= index) columns.add(spec);
        columns.set(index, spec);
    }

    public ColumnSpec getColumn(int index) {
        // With no styles, each call returns a new plain style.
        if (columns.isEmpty()) return new ColumnSpec(TextStyle2.PLAIN);
        return columns.get(Math.min(index, columns.size() - 1));
    }
}

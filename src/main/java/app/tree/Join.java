/*
 * Holds a target table name and the joined column names; toString prints the table followed by the
 * column list, as in orders[id, date].
 */
package app.tree;

import java.util.Arrays;
import java.util.List;

/**
 * A join of a table definition ({@link ResultReader}) to another table over some of its columns.
 */
class Join {
    private final String table;
    private final List<String> columns;

    Join(String table, String... columns) {
        this.table = table;
        // Arrays.asList gives a fixed-size view over the varargs array, so callers of getColumns
        // cannot add or remove columns.
        this.columns = Arrays.asList(columns);
    }

    List<String> getColumns() {
        return columns;
    }

    @Override
    public String toString() {
        return table + columns;
    }
}

/*
 * Holds the two values given at construction and exposes only the menu flag.
 */
package app.tree;

/** What a view table knows of its level column: the column shown, and whether only the short menu applies. */
class ColumnMeta {
    private final Column column;
    private final boolean menuEnabled;

    ColumnMeta(Column column, boolean menuEnabled) {
        this.column = column;
        this.menuEnabled = menuEnabled;
    }

    /** True when no column is chosen: the cell shows a computed value and only the short menu applies. */
    boolean isMenuEnabled() {
        return menuEnabled;
    }
}

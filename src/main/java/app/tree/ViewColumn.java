/*
 * Holds a column heading, which toString returns for display.
 */
package app.tree;

/**
 * A column of a {@link ColumnTable}: its heading.
 */
class ViewColumn {
    private final String name;

    ViewColumn(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * A named value whose toString returns the name, so it shows as that name wherever it is displayed
 * as text.
 */
package app.tree;

/**
 * The database that a set of table definitions ({@link ResultReader}) belongs to.
 */
public class Table2 {
    private final String name;

    Table2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

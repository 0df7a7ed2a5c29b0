/*
 * Wraps a schema name; toString returns it exactly as given.
 */
package app.tree;

/**
 * The database schema a connection's tables are kept in, as its settings table names it.
 */
public class Schema {
    private final String name;

    Schema(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * Pairs a column with a depth so both travel as one value.
 */
package app.tree;

/** Names what a record window's chart is built for: a column and a depth. */
final class ItemKey {

    final Column column;
    final int level;

    ItemKey(Column column, int level) {
        this.column = column;
        this.level = level;
    }
}

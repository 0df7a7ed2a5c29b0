package app.tree;

/**
 * Fixed column positions of a {@link ColumnTable}.
 */
final class ColumnIds {
    /** The column of check boxes that marks rows as selected. */
    static final int SELECT_COLUMN = 0;
}

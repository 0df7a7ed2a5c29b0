package app.tree;

/** Marks the package constructor of ColumnHeaderListener. */
final class PropertySource {
}

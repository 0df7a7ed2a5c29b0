package app.tree;

/** Tag type of the tree-table editor's row mouse handler constructor; never instantiated with content. */
final class DialogAccess {
}

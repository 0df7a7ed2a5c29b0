package app.tree;

/**
 * Marks the selection listener that the item-group tree creates for itself.
 */
final class ItemGroupTreeAccess {
}

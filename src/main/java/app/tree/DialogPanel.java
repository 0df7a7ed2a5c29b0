package app.tree;

/**
 * Marker that lets {@link SelectionDialog} reach the private constructor of its listeners.
 */
final class DialogPanel {
}

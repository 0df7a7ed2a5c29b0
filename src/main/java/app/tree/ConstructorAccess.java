package app.tree;

/** Marks the package constructor of TablePopupHandler. */
final class ConstructorAccess {
}

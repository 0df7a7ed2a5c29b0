package app.tree;

/** Marker type for GroupEntry's package-level constructor. */
class EmptyHolder { }

package app.tree;

/**
 * Marker type for the package-private {@link TreePosition} constructor.
 */
class TreePositionMarker {
}

package app.tree;

/** A cell of a grid that a value cell can be pointed at. */
class GridNode {
}

package app.tree;

/**
 * Marker type used only to select the package-private TreeNode5 constructor.
 */
class MarkerArg {}

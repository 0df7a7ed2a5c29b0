/*
 * Three-state check mark for tree nodes, with H standing for a partial selection.
 */
package app.tree;

/**
 * Check mark of a tree node: N none of its entries selected, Y all of them, H some of them.
 */
public enum CheckState {
    N, Y, H
}

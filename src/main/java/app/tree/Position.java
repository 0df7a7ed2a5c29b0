/*
 * Tells where an item is placed relative to a node: not at all, at the node itself, or below it.
 */
package app.tree;

/**
 * Where an item is placed relative to a node: not at all, at the node itself, or below it.
 */
enum Position {
    NONE,
    HERE,
    BELOW
}

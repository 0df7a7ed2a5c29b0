/*
 * Three tick states, with PARTIAL for a node whose chosen entries lie below it.
 */
package app.tree;

/**
 * Check mark of a node of an item tree: not chosen, chosen, or chosen somewhere below it.
 */
public enum NodeState {
    NONE, SELECTED, PARTIAL
}

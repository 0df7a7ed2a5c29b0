/*
 * Holds one default node, fixed at construction.
 */
package app.tree;

/**
 * The defaults a scope hands to its views; a scope without defaults returns none.
 */
class TabModel {
    private final Node3 defaultNode;

    TabModel(Node3 defaultNode) {
        this.defaultNode = defaultNode;
    }
}

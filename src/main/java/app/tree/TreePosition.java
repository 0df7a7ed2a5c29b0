package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An immutable position within the tree: a node and a child index in it.
 */
public class TreePosition {
    public final DefaultMutableTreeNode node;
    public final int index;

    private TreePosition(DefaultMutableTreeNode node, int index) {
        this.node = node;
        this.index = index;
    }

    TreePosition(DefaultMutableTreeNode node, int index, TreePositionMarker marker) {
        this(node, index);
    }
}

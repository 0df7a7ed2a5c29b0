package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provides common tree navigation helpers.
 */
public class TreeNavigator {

    /**
     * Returns the position immediately before the given node, or null if there is none.
     */
    public static TreePosition previousPosition(DefaultMutableTreeNode leaf) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) leaf.getParent();
        if (parent == null) {
            return null;
        }
        int index = parent.getIndex(leaf);
        if (index > 0) {
            return new TreePosition(parent, index - 1, null);
        }
        DefaultMutableTreeNode prev = parent.getPreviousSibling();
        if (prev == null) {
            return null;
        }
        return new TreePosition(prev, prev.getChildCount(), null);
    }

    /**
     * Returns the position immediately after the given node, or null if there is none.
     */
    public static TreePosition nextPosition(DefaultMutableTreeNode leaf) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) leaf.getParent();
        if (parent == null) {
            return null;
        }
        int index = parent.getIndex(leaf);
        if (index < parent.getChildCount() - 1) {
            return new TreePosition(parent, index + 1, null);
        }
        DefaultMutableTreeNode next = parent.getNextSibling();
        if (next == null) {
            return null;
        }
        return new TreePosition(next, 0, null);
    }

    /**
     * Returns the position after the parent of the given node, or null if no grandparent exists.
     */
    public static TreePosition positionAfterParent(DefaultMutableTreeNode leaf) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) leaf.getParent();
        if (parent == null) {
            return null;
        }
        DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
        if (grandParent == null) {
            return null;
        }
        int index = grandParent.getIndex(parent);
        return new TreePosition(grandParent, index + 1, null);
    }

    /**
     * Returns a position at the end of the previous sibling's children, or null.
     */
    public static TreePosition positionAtPreviousSiblingEnd(DefaultMutableTreeNode leaf) {
        DefaultMutableTreeNode previousSibling = leaf.getPreviousSibling();
        if (previousSibling == null) {
            return null;
        }
        return new TreePosition(previousSibling, previousSibling.getChildCount(), null);
    }
}

/*
 * Pairs a Column with its toggle button at a tree level, as ButtonNode holds them, and keeps the
 * SelectionTree2 it belongs to.
 */
package app.tree;

import javax.swing.JToggleButton;

/**
 * Entry of a {@link SelectionTree2}: a column with the check box or radio button that chooses it.
 */
class OptionNode extends ButtonNode<Column> {
    final SelectionTree2 owner;

    OptionNode(SelectionTree2 owner, int level, Column value, JToggleButton button) {
        super(level, value, button);
        this.owner = owner;
    }
}

/*
 * Re-expands the tree from the level model's current value whenever an item event arrives, and
 * once when it is built; the check box is read at that moment and picks the filter passed along.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Keeps a browser tree open to the depth its level selector shows; with the check box
 * ticked, the item nodes (the tree's filter) are opened too.
 */
class SelectionSync implements ItemListener {

    private final SelectionModel level;
    private final BaseTree tree;
    private final JCheckBox all;

    SelectionSync(SelectionModel level, BaseTree tree) {
        this(level, tree, null, null);
    }

    /**
     * Applies at once, so the tree is already opened to the current level before any item event
     * arrives.
     */
    SelectionSync(SelectionModel level, BaseTree tree, Object unused, JCheckBox all) {
        this.level = level;
        this.tree = tree;
        this.all = all;
        apply();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        apply();
    }

    private void apply() {
        // With no check box, as the two-argument constructor leaves it, this is false and the
        // filter passed is null.
        boolean everything = all != null && all.isSelected();
        tree.expandToDepth(level.getValue(), everything ? node -> false : null, true);
    }
}

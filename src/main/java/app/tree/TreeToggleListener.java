/*
 * Binds ChoiceClickListener's click handling to a JTree and records the SelectionTree2 that owns
 * it.
 */
package app.tree;

import javax.swing.JTree;

/**
 * Click handling of a {@link SelectionTree2}.
 */
class TreeToggleListener extends ChoiceClickListener {
    final SelectionTree2 owner;

    TreeToggleListener(SelectionTree2 owner, JTree tree) {
        super(tree);
        this.owner = owner;
    }
}

package app.tree;

import javax.swing.JToggleButton;

/**
 * Entry of a {@link SelectionTree2}: a column with the check box or radio button that chooses it.
 */
class OptionNode {
    final SelectionTree2 owner;
    final int level;
    final Column value;
    final JToggleButton button;

    OptionNode(SelectionTree2 owner, int level, Column value, JToggleButton button) {
        this.owner = owner;
        this.level = level;
        this.value = value;
        this.button = button;
    }

    @Override
    public String toString() {
        return button.getText();
    }
}

package app.tree;

import javax.swing.JToggleButton;

/**
 * Entry of an {@link ItemSelectionTree}: an item with the check box or radio button that chooses it.
 */
class ChoiceNode {
    final int level;
    final AuditDetail value;
    final JToggleButton button;

    ChoiceNode(int level, AuditDetail value, JToggleButton button) {
        this.level = level;
        this.value = value;
        this.button = button;
    }

    @Override
    public String toString() {
        return button.getText();
    }
}

/*
 * Ties a tree level, an AuditDetail value and the toggle button that chooses it together by
 * passing all three to ButtonNode.
 */
package app.tree;

import javax.swing.JToggleButton;

/**
 * Entry of an {@link ItemSelectionTree}: an item with the check box or radio button that chooses it.
 */
class ChoiceNode extends ButtonNode<AuditDetail> {

    ChoiceNode(int level, AuditDetail value, JToggleButton button) {
        super(level, value, button);
    }
}

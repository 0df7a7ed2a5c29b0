/*
 * Forwards clicks to an AddNodeAction made with false for the same panel, taking its enabled state
 * at construction.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Item menu entry of the item tree editor: adds a new item next to the selected one. */
class FeatureItemAction extends AbstractAction {

    final TreeContext panel;
    private final AddNodeAction add;

    FeatureItemAction(TreeContext panel) {
        this.panel = panel;
        this.add = new AddNodeAction(panel, false);
        Messages.register(this);
        // Copied once; later changes to add's enabled state are not followed here.
        setEnabled(add.isEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        add.actionPerformed(e);
    }
}

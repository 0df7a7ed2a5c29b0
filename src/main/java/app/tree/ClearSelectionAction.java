/*
 * Action that calls clear on its ItemTable; Messages.register receives the action before the owner
 * is stored.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Empties the view's list of picked items and its row selection. */
class ClearSelectionAction extends AbstractAction {
    final ItemTable owner;

    ClearSelectionAction(ItemTable owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.clear();
    }
}

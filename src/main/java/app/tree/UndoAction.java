/*
 * Toolbar action that undoes the last group of changes in the owner's data store and then
 * refreshes the current view, if there is one.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar: undoes the last group of changes. */
class UndoAction extends AbstractAction {
    final MainWindow owner;

    UndoAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dataStore.undo();
        BasePanel view = owner.getCurrentView();
        if (view != null) {
            view.refresh();
        }
    }
}

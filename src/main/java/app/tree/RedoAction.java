/*
 * Redoes through the main window's data store and then refreshes the current view.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/** Toolbar: redoes the last undone group of changes; it hands the undo and redo buttons to the history. */
class RedoAction extends AbstractAction {
    final MainWindow owner;

    RedoAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
        JButton undo = MainWindow.getUndoButton(owner);
        // Building this action registers it with the store as the redo action, beside the undo
        // button's action, or null when there is no undo button.
        owner.dataStore.setActions(undo == null ? null : undo.getAction(), this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dataStore.redo();
        BasePanel view = owner.getCurrentView();
        // With no view open there is nothing to refresh.
        if (view != null) {
            view.refresh();
        }
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Toolbar: undoes every change made in this window, after asking. */
class HistoryAction extends AbstractAction {
    final MainWindow owner;

    HistoryAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!owner.dataStore.canUndo() || JOptionPane.showConfirmDialog(owner.frame, owner.title, owner.title,
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        while (owner.dataStore.canUndo()) {
            owner.dataStore.undo();
        }
        BasePanel view = owner.getCurrentView();
        if (view != null) {
            view.refresh();
        }
    }
}

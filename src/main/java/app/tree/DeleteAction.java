package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edit menu: takes the selected rows out of the current view. */
class DeleteAction extends AbstractAction {
    final MainWindow owner;

    DeleteAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (view instanceof ItemTable && !MainWindow.isReadOnly(owner)) {
            ((ItemTable) view).deleteSelected();
        }
    }
}

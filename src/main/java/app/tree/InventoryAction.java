package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry: edits the inventory in a view window. */
class InventoryAction extends AbstractAction {
    final MainWindow2 owner;

    InventoryAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.editMagmaN(owner, e);
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Row menu: takes the row's item out of the view. */
class DeleteMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    DeleteMenuItem(TablePopupHandler handler) {
        super(Messages.get(null));
        this.handler = handler;
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        if (item == null || table.isReadOnly()) {
            return;
        }
        table.getModel().removeItem(item);
        table.setDirty(true);
    }
}

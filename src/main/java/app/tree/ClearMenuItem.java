package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Clears the ticks, the row selection and the list of picked items. */
class ClearMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    ClearMenuItem(TablePopupHandler handler) {
        super(Messages.get(null));
        this.handler = handler;
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        table.clear();
    }
}

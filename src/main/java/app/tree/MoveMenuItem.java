package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.JMenuItem;

/** Row menu: moves the row's item from the table into the list of picked items. */
class MoveMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    MoveMenuItem(TablePopupHandler handler) {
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
        table.addToList(Collections.singletonList(item));
        table.getModel().removeItem(item);
        table.setDirty(true);
    }
}

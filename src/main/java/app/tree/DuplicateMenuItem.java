package app.tree;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.JMenuItem;

/** Row menu: puts a copy of the row's item into the list of picked items. */
class DuplicateMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    DuplicateMenuItem(TablePopupHandler handler) {
        super(Messages.get(null));
        this.handler = handler;
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        if (item == null) {
            return;
        }
        table.addToList(Collections.singletonList(Item.copyOf(item)));
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Table menu: selects every row. */
class SelectAllMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    SelectAllMenuItem(TablePopupHandler handler) {
        super(Messages.get(null));
        this.handler = handler;
        addActionListener(this::perform);
    }

    private void perform(ActionEvent e) {
        ItemTable table = handler.owner;
        Item item = TablePopupHandler.getItem(handler);
        table.getTable().selectAll();
    }
}

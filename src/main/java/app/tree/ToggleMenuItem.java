package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Cell menu: ticks or unticks the row's item. */
class ToggleMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    ToggleMenuItem(TablePopupHandler handler) {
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
        table.getModel().toggleItem(item);
        table.getModel().refreshRows();
    }
}

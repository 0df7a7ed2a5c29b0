package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** Row menu: gives the row's item another label. */
class RenameMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    RenameMenuItem(TablePopupHandler handler) {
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
        String label = JOptionPane.showInputDialog(table, item.getName(), item.getTitle());
        if (label == null) {
            return;
        }
        item.setLabel(label.trim());
        table.setDirty(true);
        table.getModel().refreshRows();
    }
}

package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** Row menu: the properties of the row's item. */
class PropertiesMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    PropertiesMenuItem(TablePopupHandler handler) {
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
        String text = item.getName() + "\n" + item.getTitle() + "\n" + item.getTypeName() + "\n"
                + (item.getDescription() == null ? "" : item.getDescription());
        JOptionPane.showMessageDialog(table, text, item.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}

package app.tree;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/** Row menu: copies the name of the row's item to the clipboard. */
class ShareMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    ShareMenuItem(TablePopupHandler handler) {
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
        StringSelection text = new StringSelection(item.getName());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }
}

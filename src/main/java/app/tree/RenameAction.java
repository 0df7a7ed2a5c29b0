package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Edit menu: gives the first selected item another label. */
class RenameAction extends AbstractAction {
    final MainWindow owner;

    RenameAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (!(view instanceof ItemTable) || MainWindow.isReadOnly(owner)) {
            return;
        }
        ItemTable table = (ItemTable) view;
        List<Item> items = table.getSelectedItems();
        if (items.isEmpty()) {
            return;
        }
        Item item = items.get(0);
        String label = JOptionPane.showInputDialog(owner.frame, item.getName(), item.getTitle());
        if (label != null) {
            item.setLabel(label.trim());
            table.setDirty(true);
            table.getModel().refreshRows();
        }
    }
}

package app.tree;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/** Row menu: adds to the selection every row whose item has the same parent as the selected row's item. */
class GroupMenuItem extends JMenuItem {

    GroupMenuItem(ItemTable.RowSelector selector, JTable table) {
        super(Messages.get(null));
        addActionListener(e -> {
            int selected = table.getSelectedRow();
            if (selected < 0) {
                return;
            }
            ItemTable.Model model = (ItemTable.Model) table.getModel();
            Item item = (Item) model.getItemAt(table.convertRowIndexToModel(selected));
            for (int row = 0; row < model.getRowCount(); row++) {
                Item other = (Item) model.getItemAt(row);
                if (other.getParentNode() == item.getParentNode()) {
                    int view = table.convertRowIndexToView(row);
                    table.addRowSelectionInterval(view, view);
                }
            }
        });
    }
}

/*
 * Adds every row item that is not selected in the table to the model's removed list, then reloads
 * the model.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/** Row menu: keeps only the selected rows in the view. */
class FilterMenuItem extends JMenuItem {

    FilterMenuItem(ItemTable.RowSelector selector, JTable table) {
        super(Messages.get(null));
        addActionListener(e -> {
            ItemTable.Model model = (ItemTable.Model) table.getModel();
            Set<Object> kept = new HashSet<>();
            for (int view : table.getSelectedRows()) {
                // View indices are converted to model indices, so a sorted or filtered table still
                // picks the right item.
                kept.add(model.getItemAt(table.convertRowIndexToModel(view)));
            }
            for (Object item : model.rows.toArray()) {
                // With no rows selected, every item is added to removed.
                if (!kept.contains(item)) {
                    model.removed.add((Item) item);
                }
            }
            model.reload();
        });
    }
}

/*
 * Removes the selected rows from the item table.
 */
package app.tree;

import java.util.List;

/** Item table: removes the selected rows. */
class SecondAction extends ItemListAction {

    SecondAction(ItemTablePanel panel) {
        super(panel);
    }

    @Override
    int apply(List<ItemChild> items, int[] selected) {
        if (selected.length == 0) return -1;
        removeRows(items, selected);
        // Returns the row to select next: the first selected index, capped at the new last row.
        // Removing rows 4 and 5 of 6 leaves 4 rows and gives 3; an empty list gives -1.
        return Math.min(selected[0], items.size() - 1);
    }
}

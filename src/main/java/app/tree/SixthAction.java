/*
 * Item-table action that empties the row list.
 */
package app.tree;

import java.util.List;

/** Item table: removes all rows. */
class SixthAction extends ItemListAction {

    SixthAction(ItemTablePanel panel) {
        super(panel);
    }

    @Override
    int apply(List<ItemChild> items, int[] selected) {
        items.clear();
        // Returns -1 once every row is gone.
        return -1;
    }
}

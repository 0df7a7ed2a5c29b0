/*
 * Row action that moves one selected row down by one place and returns its new index, or -1 when
 * nothing moves.
 */
package app.tree;

import java.util.List;

/** Item table: moves the selected row down. */
class FourthAction extends ItemListAction {

    FourthAction(ItemTablePanel panel) {
        super(panel);
    }

    @Override
    int apply(List<ItemChild> items, int[] selected) {
        // Returns -1 unless exactly one row is selected and it is not the last: with 5 rows, a
        // selection of {4} gives -1, and {2} moves the row to 3 and returns 3.
        if (selected.length != 1 || selected[0] >= items.size() - 1) return -1;
        moveBy(items, selected[0], 1);
        return selected[0] + 1;
    }
}

/*
 * Copies the selected rows (key, value and flags) into the list just after the last selected row
 * and returns that index, or -1 with no selection.
 */
package app.tree;

import java.util.List;

/** Item table: repeats the selected rows below them. */
class FifthAction extends ItemListAction {

    FifthAction(ItemTablePanel panel) {
        super(panel);
    }

    @Override
    int apply(List<ItemChild> items, int[] selected) {
        if (selected.length == 0) return -1;
        int at = selected[selected.length - 1] + 1;
        // Going backwards and inserting at one index keeps the copies in row order: selected [1,
        // 3] gives at 4, the copy of row 3 goes to 4, then the copy of row 1 to 4 ahead of it.
        for (int i = selected.length - 1; i >= 0; i--) {
            ItemChild row = items.get(selected[i]);
            items.add(at, new ItemChild(row.getKey(), row.getValue(), row.getFlags()));
        }
        return at;
    }
}

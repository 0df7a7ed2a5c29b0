/*
 * Row action that puts a blank ItemChild into the item list and returns the index where it went.
 */
package app.tree;

import java.util.List;

/** Item table: adds an empty row after the selection (or at the end). */
class FirstAction extends ItemListAction {

    FirstAction(ItemTablePanel panel) {
        super(panel);
    }

    @Override
    int apply(List<ItemChild> items, int[] selected) {
        // Uses the last index in the selection array: with {2, 5} the row goes in at 6; with no
        // selection it is appended at items.size().
        int at = selected.length == 0 ? items.size() : selected[selected.length - 1] + 1;
        items.add(at, new ItemChild("", "", ""));
        return at;
    }
}

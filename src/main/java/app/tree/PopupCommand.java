/*
 * Pop-up menu entry that sorts a handler's node list by name, in the order it is given.
 */
package app.tree;

/**
 * Node list pop-up entry that sorts the list by name: order 0 ascending, 1 descending.
 */
class PopupCommand extends SortMenuItem {
    private static final long serialVersionUID = 1L;

    PopupCommand(PopupListHandler handler, int order) {
        // The list is fetched through a supplier, so the sort works on the handler's list as it is
        // when the entry is used.
        super(() -> PopupListHandler.listOf(handler), order);
    }
}

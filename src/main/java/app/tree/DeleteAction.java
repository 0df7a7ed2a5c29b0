/*
 * Deletes the selected rows, but only when the current view is an item table and the owner window
 * is not read-only; any other view is ignored.
 */
package app.tree;

/** Edit menu: takes the selected rows out of the current view. */
class DeleteAction extends ViewAction {

    DeleteAction(MainWindow owner) {
        super(owner);
    }

    @Override
    void perform(BasePanel view) {
        if (view instanceof ItemTable && !MainWindow.isReadOnly(owner)) {
            ((ItemTable) view).deleteSelected();
        }
    }
}

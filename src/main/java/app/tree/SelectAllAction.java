/*
 * Delegates to select on whichever view ViewAction passes in.
 */
package app.tree;

/** Edit menu: selects every row of the current view. */
class SelectAllAction extends ViewAction {

    SelectAllAction(MainWindow owner) {
        super(owner);
    }

    @Override
    void perform(BasePanel view) {
        view.select();
    }
}

/*
 * Changes the current view's font size by one, up or down as fixed when the action is built;
 * ViewAction supplies the view that perform works on.
 */
package app.tree;

/** Tools menu: a larger or smaller font in the current view. */
class ZoomAction extends ViewAction {
    private final boolean larger;

    ZoomAction(MainWindow owner, boolean larger) {
        super(owner);
        this.larger = larger;
    }

    @Override
    void perform(BasePanel view) {
        // Only an ItemTable changes size; any other kind of view is left as it is.
        if (view instanceof ItemTable) {
            ItemTable table = (ItemTable) view;
            table.setFontSize(table.getFontSize() + (larger ? 1 : -1));
        }
    }
}

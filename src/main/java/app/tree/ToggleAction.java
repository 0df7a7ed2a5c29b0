package app.tree;

/** View menu: switches the current view between the items its filter keeps and all items. */
class ToggleAction extends ViewAction {
    private boolean showAll;

    ToggleAction(MainWindow owner) {
        super(owner);
    }

    @Override
    void perform(BasePanel view) {
        showAll = !showAll;
        view.setShowing(!showAll);
    }
}

package app.tree;

/** Picking a page in the tree adds it to the panel's choice, or takes it out where it was in. */
class MultiModelSelectionListener extends MultiItemSelectionListener {

    MultiModelSelectionListener(MultiModelTreePanel panel) {
        super(panel, Page.class, panel::getChosen);
    }
}

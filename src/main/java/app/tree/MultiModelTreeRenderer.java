package app.tree;

/** Shows the pages of a multiple choice, each with a box that is ticked where it is chosen. */
class MultiModelTreeRenderer extends MultiItemTreeRenderer {

    MultiModelTreeRenderer(MultiModelTreePanel panel) {
        super(Page.class, panel::getChosen);
    }
}

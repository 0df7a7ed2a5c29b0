/*
 * Renders chooser nodes; the base renderer gets a method reference that asks the panel for its
 * current selection on every call.
 */
package app.tree;

/** Shows the nodes of a column chooser; the panel's selection in bold. */
class ItemTreeRenderer extends CategoryTreeRenderer {

    ItemTreeRenderer(ItemChooserPanel panel) {
        super(panel::getSelected);
    }
}

package app.tree;

/**
 * The filter a view window's option tree edits: an item filter of the node
 * and catalogue, kept by the view once it has been grouped through the dialog.
 */
class GroupedItemFilter extends ItemFilter {

    GroupedItemFilter(AuditDetail node, MenuTree2 catalogue) {
        super(node, catalogue);
    }
}

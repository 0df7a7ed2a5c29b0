/*
 * Marks the sorted column in the header of the filtered result table.
 */
package app.tree;

/** Header renderer of the filtered result table: marks the column it is sorted by. */
class SelectionHeaderRenderer extends SortHeaderRenderer {

    final FilteredResultTablePanel panel;

    SelectionHeaderRenderer(FilteredResultTablePanel panel) {
        this.panel = panel;
    }

    @Override
    int sortedColumn() {
        // Reads the sort state from the item model on every call, so the mark follows sort changes
        // without any notification.
        return FilteredResultTablePanel.getItemModel(panel).getState();
    }
}

/*
 * Reports the sorted column by asking the panel's selectable model for its sort state on every
 * call, so the renderer keeps no sort state of its own.
 */
package app.tree;

/** Header renderer of the grouped result table: marks the column it is sorted by. */
class SummaryHeaderRenderer extends SortHeaderRenderer {

    final GroupedResultTablePanel panel;

    SummaryHeaderRenderer(GroupedResultTablePanel panel) {
        this.panel = panel;
    }

    @Override
    int sortedColumn() {
        return GroupedResultTablePanel.getSelectableModel(panel).getSortState();
    }
}

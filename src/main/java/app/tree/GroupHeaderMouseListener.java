package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the grouped result table's header sorts by that column; the first column clears the selection. */
class GroupHeaderMouseListener extends MouseAdapter {

    final GroupedResultTablePanel panel;

    GroupHeaderMouseListener(GroupedResultTablePanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int column = GroupedResultTablePanel.getGroupedColumnModel(panel).getColumnIndexAtX(event.getX());
        if (column < 0) return;
        SelectableTableModel model = GroupedResultTablePanel.getSelectableModel(panel);
        if (column == 0) {
            model.clearSelection();
            model.fireTableDataChanged();
        } else {
            model.applySort(GroupedResultTablePanel.getGroupedTable(panel).convertColumnIndexToModel(column));
        }
        GroupedResultTablePanel.getGroupedHeader(panel).repaint();
    }
}

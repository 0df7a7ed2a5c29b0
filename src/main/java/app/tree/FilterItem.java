/*
 * A result-table menu entry in two forms, each rewriting every row's tick in the panel's table
 * model and then firing one data-changed event so the table repaints.
 */
package app.tree;

import javax.swing.JMenuItem;

/**
 * Context menu entry of the result table: without a category it inverts the ticks, with
 * one it ticks just the rows whose account carries the category's name.
 */
class FilterItem extends JMenuItem {

    final ResultTablePanel panel;

    FilterItem(ResultTablePanel panel) {
        this.panel = panel;
        addActionListener(e -> {
            EntryTableModel model = ResultTablePanel.getTableModel(panel);
            for (int row = 0; row < model.getRowCount(); row++) {
                // Each row is flipped, so ticked rows become unticked and the rest ticked.
                model.setRowSelected(row, !model.isRowSelected(row));
            }
            model.fireTableDataChanged();
        });
    }

    FilterItem(ResultTablePanel panel, Topic category) {
        super(String.valueOf(category));
        this.panel = panel;
        addActionListener(e -> {
            EntryTableModel model = ResultTablePanel.getTableModel(panel);
            String name = category.getLabel();
            for (int row = 0; row < model.getRowCount(); row++) {
                Candidate item = model.getRows().get(row);
                Account account = item.getAccount();
                // Every row is set, not only matches: rows whose account is null or named
                // differently are unticked, and a null label unticks all.
                model.setRowSelected(row, account != null && name != null && name.equals(account.getName()));
            }
            model.fireTableDataChanged();
        });
    }
}

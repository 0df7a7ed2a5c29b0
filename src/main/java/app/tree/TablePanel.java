/*
 * Shows a JTable whose column 0 holds check boxes and whose other columns stand for the given
 * items, with a fixed row count. Ticked row indices live in the panel's selection set. The inner
 * model reads and writes that set, and getSelection hands out the same live set. Header clicks go
 * to a HeaderClickListener with the given sorter.
 */
package app.tree;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * A table whose columns stand for items and whose first column selects rows; shown in a {@link TableView}.
 */
class TablePanel extends JPanel {
    private final Set<Integer> selection = new HashSet<>();
    private final Model model;
    private final JTable table;

    TablePanel(List<?> items, int rowCount, Sorter sorter) {
        super(new BorderLayout());
        model = new Model(items, rowCount);
        table = new JTable(model);
        table.getTableHeader().addMouseListener(new HeaderClickListener(this, sorter));
        // The table is not in a scroll pane, which would show the header itself, so the header is
        // added explicitly.
        add(table.getTableHeader(), BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
    }

    static TableColumnModel getTable(TablePanel panel) {
        return panel.table.getColumnModel();
    }

    static Set<Integer> getSelection(TablePanel panel) {
        return panel.selection;
    }

    static Model getModel(TablePanel panel) {
        return panel.model;
    }

    class Model extends AbstractTableModel {
        private final List<?> items;
        private final int rowCount;

        Model(List<?> items, int rowCount) {
            this.items = items;
            this.rowCount = rowCount;
        }

        Object getItem(int column) {
            // Column 0 and out-of-range columns give null, and column n maps to item n - 1.
            return column <= 0 || column > items.size() ? null : items.get(column - 1);
        }

        public int getRowCount() {
            return rowCount;
        }

        public int getColumnCount() {
            return items.size() + 1;
        }

        @Override
        public String getColumnName(int column) {
            // The check-box column is unnamed, and each item column is titled with String.valueOf
            // of its item.
            return column == 0 ? "" : String.valueOf(getItem(column));
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Reporting Boolean makes JTable render and edit column 0 as a check box.
            return column == 0 ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            // Only the check-box column has values, and item cells are always empty.
            return column == 0 ? selection.contains(row) : null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Anything other than Boolean.TRUE, including null, unticks the row.
            if (Boolean.TRUE.equals(value)) selection.add(row);
            else selection.remove(row);
            // This notification makes the table repaint the changed check box.
            fireTableCellUpdated(row, column);
        }
    }
}

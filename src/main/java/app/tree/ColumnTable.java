/*
 * Shows rows of values under ViewColumns in a JTable whose model puts an extra Boolean column at
 * position 0. Ticking that column adds the row's array to a shared selection set, which static
 * getters expose along with the column model and the table model. Header clicks go to a
 * ColumnHeaderClickListener built with this table and the callback.
 */
package app.tree;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * A table of rows under {@link ViewColumn}s, with a first column of check boxes that selects rows.
 */
class ColumnTable extends JPanel {
    /**
     * Holds the row arrays themselves; arrays hash by identity, so two rows with equal values are
     * still told apart.
     */
    private final Set<Object[]> selection = new HashSet<>();
    private final Model model;
    private final JTable table;

    ColumnTable(List<ViewColumn> columns, List<Object[]> rows, ColumnClickCallback callback) {
        super(new BorderLayout());
        model = new Model(columns, rows);
        table = new JTable(model);
        table.getTableHeader().addMouseListener(new ColumnHeaderClickListener(this, callback));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    static TableColumnModel getHeader(ColumnTable table) {
        return table.table.getColumnModel();
    }

    static Set<Object[]> getSelection(ColumnTable table) {
        return table.selection;
    }

    static Model getModel(ColumnTable table) {
        return table.model;
    }

    class Model extends AbstractTableModel {
        private final List<ViewColumn> columns;
        private final List<Object[]> rows;

        Model(List<ViewColumn> columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }

        ViewColumn getColumnAt(int column) {
            // Table column c maps to columns.get(c - 1); column 0 and positions past the end give
            // null.
            return column <= ColumnIds.SELECT_COLUMN || column > columns.size() ? null : columns.get(column - 1);
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            // One more than the number of ViewColumns, to make room for the check box column.
            return columns.size() + 1;
        }

        @Override
        public String getColumnName(int column) {
            return column == ColumnIds.SELECT_COLUMN ? "" : String.valueOf(getColumnAt(column));
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Boolean makes JTable draw and edit column 0 as check boxes.
            return column == ColumnIds.SELECT_COLUMN ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == ColumnIds.SELECT_COLUMN;
        }

        public Object getValueAt(int row, int column) {
            Object[] values = rows.get(row);
            // The tick is not stored in the row; it is whether the row array is in the selection.
            if (column == ColumnIds.SELECT_COLUMN) return selection.contains(values);
            // A row shorter than the column list shows null in its missing cells.
            return column - 1 < values.length ? values[column - 1] : null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Only column 0 is editable, so any value set here is a tick change; anything other
            // than TRUE removes the row.
            if (Boolean.TRUE.equals(value)) selection.add(rows.get(row));
            else selection.remove(rows.get(row));
            fireTableCellUpdated(row, column);
        }
    }
}

package app.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/** Header cell of the result tables: the column name, marked when the table is sorted by it. */
abstract class SortHeaderRenderer extends DefaultTableCellRenderer {

    /** The model column the table is sorted by, or a negative code when it is sorted by no column. */
    abstract int sortedColumn();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
        int modelColumn = table == null ? column : table.convertColumnIndexToModel(column);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        label.setIcon(modelColumn == sortedColumn() ? UIManager.getIcon("Table.descendingSortIcon") : null);
        return label;
    }
}

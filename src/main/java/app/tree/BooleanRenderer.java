package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Shows a cell as a check box: ticked for a true value (or, centred, for any set value). */
class BooleanRenderer extends JCheckBox implements TableCellRenderer {

    BooleanRenderer(boolean centred) {
        if (centred) setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setSelected(value instanceof Boolean ? (Boolean) value : value != null && !String.valueOf(value).isEmpty());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}

/*
 * Paints a colour cell with no text and with the value as its background.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell that shows a colour value as a filled swatch.
 */
class ColorCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Passing an empty string lets the superclass apply selection and focus styling without
        // printing the colour's text.
        super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        // Non-colour values keep whatever background the superclass set.
        if (value instanceof Color)
            setBackground((Color) value);
        return this;
    }
}

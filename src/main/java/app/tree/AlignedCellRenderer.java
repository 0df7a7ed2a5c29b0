/*
 * Sets the alignment once in the constructor, and every cell drawn by this renderer uses it.
 */
package app.tree;

import javax.swing.table.DefaultTableCellRenderer;

/** A table cell renderer with a fixed horizontal alignment (a SwingConstants value). */
class AlignedCellRenderer extends DefaultTableCellRenderer {

    AlignedCellRenderer(int alignment) {
        setHorizontalAlignment(alignment);
    }
}

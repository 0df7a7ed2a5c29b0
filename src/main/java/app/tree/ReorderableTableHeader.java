/*
 * Supplies header tooltips from a name array indexed by model column.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** A table header that shows each column's full name as its tooltip. */
class ReorderableTableHeader extends JTableHeader {

    private final String[] names;

    ReorderableTableHeader(TableColumnModel model, String[] names) {
        super(model);
        this.names = names;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // columnAtPoint gives -1 away from any column, which yields no tooltip.
        int index = columnAtPoint(event.getPoint());
        if (index < 0 || names == null) return null;
        // Converted to the model index so the right name stays with a column after it is dragged
        // elsewhere.
        int modelIndex = getColumnModel().getColumn(index).getModelIndex();
        // A name array shorter than the model gives the columns past its end no tooltip.
        return modelIndex < names.length ? names[modelIndex] : null;
    }
}

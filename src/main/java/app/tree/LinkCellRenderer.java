/*
 * Draws cells blue and centred, with the value wrapped in HTML underline tags; a null value shows
 * as empty text.
 */
package app.tree;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a cell as a link: blue, underlined, centred. */
class LinkCellRenderer extends DefaultTableCellRenderer {

    private final Object target;

    LinkCellRenderer(Object target) {
        this.target = target;
        setHorizontalAlignment(SwingConstants.CENTER);
        setForeground(Color.BLUE);
    }

    @Override
    protected void setValue(Object value) {
        // The html prefix makes the label render markup, which is what draws the underline.
        super.setValue(value == null ? "" : "<html><u>" + value + "</u></html>");
    }
}

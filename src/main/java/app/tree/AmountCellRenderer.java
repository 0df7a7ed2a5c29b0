/*
 * Formats any Number with exactly two fraction digits in the default locale and shows the text
 * right-aligned. Other values go to the standard renderer unchanged.
 */
package app.tree;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows amounts right-aligned, numbers with two decimals. */
class AmountCellRenderer extends DefaultTableCellRenderer {

    private final Session session;
    private final NumberFormat format = NumberFormat.getNumberInstance();

    AmountCellRenderer(Session session) {
        this.session = session;
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Number) {
            // Example: 3.14159 shows as 3.14 and 2 as 2.00, with the locale's separators.
            super.setValue(format.format(((Number) value).doubleValue()));
        } else {
            super.setValue(value);
        }
    }
}

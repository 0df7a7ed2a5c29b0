/*
 * Cell renderer that formats Date values and Long millisecond counts with a short date pattern,
 * centred; any other value is shown as the default renderer shows it.
 */
package app.tree;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows dates (or times in milliseconds) in the user's short date format. */
class DateCellRenderer extends DefaultTableCellRenderer {

    private final Session session;
    /**
     * Each renderer has its own format, since DateFormat is not thread-safe.
     */
    private final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

    DateCellRenderer(Session session) {
        this.session = session;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            super.setValue(format.format((Date) value));
        } else if (value instanceof Long) {
            super.setValue(format.format(new Date((Long) value)));
        } else {
            super.setValue(value);
        }
    }
}

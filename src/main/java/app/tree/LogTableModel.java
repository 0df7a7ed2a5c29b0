/*
 * Table model for the log window. log splits incoming text into lines and keeps the last
 * unfinished line open, so a later piece continues it; each line keeps the kind that started it.
 * The shown list maps visible rows to line indexes: log extends it as lines start, and
 * setShownLevel rebuilds it when the filter changes. Column 0 gives the kind's colour and column 1
 * the text.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Lines of the application log window: a colour column for the kind of each line and its text.
 * Text arrives in pieces; a line ends at a line break. A shown kind may hide the other lines.
 */
public class LogTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    public final int indexColumn = 0;
    public final int textColumn = 1;

    private final List<LogLevel> levels = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Integer> shown = new ArrayList<>();
    /**
     * Builder of the line still waiting for its break, or null when the last line is complete.
     * After every piece its text is copied into the last entry of texts.
     */
    private StringBuilder open;
    private LogLevel shownLevel;

    public void log(LogLevel level, String message) {
        // The limit -1 keeps trailing empty strings, so "a\n" splits into "a" and "", and that
        // empty last piece marks a final break.
        String[] lines = message.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (open == null) {
                // An empty piece after a final break starts no row: "a\n" closes the row "a" and
                // adds nothing more, and an empty message adds no row.
                if (i == lines.length - 1 && lines[i].isEmpty())
                    break;
                open = new StringBuilder();
                levels.add(level);
                texts.add("");
                // A line is filtered by the kind of the piece that started it; a later piece of
                // another kind joins that line unchanged.
                if (shownLevel == null || shownLevel == level)
                    shown.add(texts.size() - 1);
            }
            open.append(lines[i]);
            texts.set(texts.size() - 1, open.toString());
            // Every piece but the last is followed by a break, so it closes its row: "x\ny" closes
            // "x" and leaves "y" open for the next call.
            if (i < lines.length - 1)
                open = null;
        }
        fireTableDataChanged();
    }

    /** Shows only the lines of one kind, or all lines for null. */
    public void setShownLevel(LogLevel level) {
        shownLevel = level;
        // Rebuilt from scratch so row numbers stay dense and in log order for the new filter.
        shown.clear();
        for (int i = 0; i < texts.size(); i++)
            if (level == null || levels.get(i) == level)
                shown.add(i);
        fireTableDataChanged();
    }

    static Color colorOf(LogLevel level) {
        switch (level) {
            case ERROR:
                return Color.RED;
            case WARNING:
                return Color.ORANGE;
            default:
                return Color.GRAY;
        }
    }

    @Override
    public int getRowCount() {
        return shown.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == indexColumn ? Color.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        int index = shown.get(row);
        return column == indexColumn ? colorOf(levels.get(index)) : texts.get(index);
    }
}

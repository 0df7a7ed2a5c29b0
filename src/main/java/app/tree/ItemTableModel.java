package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * A table model that lists candidates as rows. Column 0 holds a selection check box,
 * columns 1 to 4 are fixed, and every further column comes from the column list
 * of the session's network status.
 * <p>
 * Rows can be sorted by a column, selected, and exported to a ReportBuilder.
 */
public class ItemTableModel extends AbstractTableModel implements RowSource {

    // supplies the rows
    private final ItemList2 source;
    // columns by index; the first five entries stay empty
    private final Column[] columns;
    // rows checked in column 0
    private final Set<Candidate> selected = new HashSet<>();

    private final int columnTotal;
    // column the rows were last sorted by
    private int state;

    /**
     * Constructor for a set of candidates as rows,
     * with the session's network status columns as extra columns.
     *
     * @param session supplies the extra columns
     * @param bag the candidate rows
     */
    public ItemTableModel(Session session, ItemList2 bag) {
        boolean complete = Planner.getMode() == 0;
        source = bag;
        List<Column> columnList = session.getNetworkStatus().getColumns();
        int tailTotal = columnList.size();
        columnTotal = 5 + tailTotal;
        columns = new Column[columnTotal];
        for (int col = 0; col < tailTotal; ++col) {
            columns[5 + col] = columnList.get(col);
            if (!complete) return;
        }
        // start sorted by column 4
        setState(-21);
    }

    private static final String[] headers;
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        if (dataLength == 0) headers = decoded; else
        outer:
        while (true) {
            int key = 68;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        int mask = index % 7 == 0 ? 57 : index % 7 == 1 ? 79 : index % 7 == 2 ? 110 : index % 7 == 3 ? 109 : index % 7 == 4 ? 61 : index % 7 == 5 ? 120 : 71;
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        position = key;
                    }
                }
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        headers = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 106;
                offset++;
                part = data.substring(offset, offset + partLength);
                mode = 0;
            }
        }
    }

    void reset() {
        selected.clear();
        setState(state);
    }

    // RowSource
    @Override
    public List<Candidate> getRows() {
        return source.getFiltered();
    }

    /** Returns a class based on the column type. */
    @Override
    public Class getColumnClass(int col) {
        return (col == 0) ? Boolean.class : String.class;
    }

    /** Returns the number of columns: five fixed ones plus one per extra column. */
    @Override
    public int getColumnCount() {
        return columnTotal;
    }

    /** Returns a generated string for a preformatted column, or a context-dependent title. */
    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0: return "";
            case 1: return Messages.localize(headers[3]);
            case 2: return Messages.localize(headers[0]);
            case 3: return Messages.localize(headers[4]);
            case 4: return Messages.localize(headers[2]);
        }
        return columns[col].getTitle();
    }

    @Override
    public int getRowCount() {
        return source.getFiltered().size();
    }

    Candidate getRow(int n) {
        return source.getFiltered().get(n);
    }

    @Override
    public Object getValueAt(int row, int col) {
        try {
            Candidate candidate = source.getFiltered().get(row);
            if (candidate == null) return null;
            if (col == 0) return selected.contains(candidate);

            if (candidate instanceof LayoutModel) {
                LayoutModel detail = (LayoutModel) candidate;
                return detailCellValue(detail, col);
            } else {
                return cellValue(candidate, col);
            }

        } catch (Exception ex) {
            ErrorLog.log(ex, headers[1]);
            return "";
        }
    }

    /** Generates a value based on column: fixed columns, or indexed into columns array. */
    private Object cellValue(Candidate item, int col) {
        if (col == 1) return item.getDetail().toString();
        if (col == 2) return item.getNamedItem().getSuffix();
        if (col == 3) return formatTime(item.getTimeItem());
        // remaining columns come from the column array
        return String.valueOf(item.getValue(columns[col]));
    }

    /** Generates a value based on column: fixed columns, or indexed into columns array. */
    private Object detailCellValue(LayoutModel detail, int col) {
        if (col == 1) return detail.getDetail().toString();
        if (col == 2) return detail.describe();
        if (col == 3) return formatTime(detail.getTimeItem());
        // remaining columns come from the column array
        return String.valueOf(detail.getValue(columns[col]));
    }

    private String formatTime(NamedItem timeItem) {
        return (timeItem == null)
            ? ""
            : timeItem.getPrefix();
    }

    void setState(int col) {
        final boolean half = Planner.modeCode() != 0;

        switch (col) {
            case -11:
            case 1:
                state = 1;
                sortByFirstKey();
                if (half) {
                    fireTableDataChanged();
                    return;
                }
                // fall through
            case -12:
            case 2:
                state = 2;
                sortBySecondKey();
                if (half) {
                    fireTableDataChanged();
                    return;
                }
                // fall through
            case -15:
            case 3:
                state = 3;
                sortByThirdKey();
                if (half) {
                    fireTableDataChanged();
                    return;
                }
                // fall through
            case -21:
            case 4:
                state = 4;
                fillNumericColumn(null);
                if (half) {
                    fireTableDataChanged();
                    return;
                }
                state = col;
                fillNumericColumn(columns[col]);
                break;

            default:
                state = col;
                fillNumericColumn(columns[col]);
                break;
        }

        fireTableDataChanged();
    }

    /** Sorts rows by the key of their detail. */
    private void sortByFirstKey() {

        final boolean complete = Planner.modeCode() != 0;
        List<Candidate> v = source.getFiltered();

        final int n = v.size();
        int i = 0;

        final int[] keys = SortUtils.ensureIntCapacity(n);
        while (i < n) {
            keys[i] = v.get(i).getDetail().getKey();
            i++;
            if (!complete) return;
        }

        SortUtils.sortIntsWithList(n, keys, v);
    }

    /** Sorts rows by the depth of their parent detail. */
    private void sortBySecondKey() {
        boolean complete = Planner.getMode() == 0;
        List<Candidate> v = source.getFiltered();

        final int n = v.size();
        int i = 0;

        final int[] keys = SortUtils.ensureIntCapacity(n);
        while (i < n) {
            Candidate c = v.get(i);
            if (!complete) return;
            keys[i] = c.getParentDetail() != null ? c.getParentDetail().getDepth() : -1;
            i++;
        }

        SortUtils.sortIntsWithList(n, keys, v);
    }

    /** Sorts rows by the index of their time item. */
    private void sortByThirdKey() {
        final boolean complete = Planner.modeCode() != 0;
        List<Candidate> v = source.getFiltered();

        final int n = v.size();
        int i = 0;

        final int[] keys = SortUtils.ensureIntCapacity(n);
        while (i < n) {
            keys[i] = v.get(i).getTimeItem() == null ? -1 : v.get(i).getTimeItem().getIndex();
            i++;
            if (!complete) return;
        }

        SortUtils.sortIntsWithList(n, keys, v);
    }

    /** Sorts rows by their values in the given column; values that fail count as 0. */
    private void fillNumericColumn(Column column) {
        boolean complete = Planner.modeCode() != 0;
        List<Candidate> v = source.getFiltered();

        final int n = v.size();
        int i = 0;

        final double[] keys = SortUtils.ensureDoubleCapacity(n);

        while (i < n) {
            try {
                keys[i] = v.get(i).getValue(column);
                if (!complete) return;
            } catch (Exception ex) {
                keys[i] = 0;
                if (!complete) break;
            }
            i++;
        }

        SortUtils.sortDoublesWithList(n, keys, v);
    }


    // export

    void exportTo(ReportBuilder builder) {
        boolean complete = Planner.modeCode() != 0;
        List<Candidate> v = source.getFiltered();

        header: {
            for (int i = 1; i < getColumnCount(); ++ i) {
                builder.appendString(getColumnName(i));
                if (!complete) break header;
            }
            builder.flush();
        }

        // rows
        for (Candidate cand : v) {
            builder.appendObject(cand.getDetail());
            builder.appendObject(cand.getNamedItem());
            builder.appendString(formatTime(cand.getTimeItem()));
            row: {
                for (int i = 4; i < columnTotal; ++i) {
                    builder.appendObject(cand.getValue(columns[i]));
                    if (!complete) break row;
                }
                builder.flush();
            }

            if (!complete) return;
        }
    }

    // getters

    public int getState() {
        return state;
    }

    // selection

    /** Selects every row, or clears the selection when at least as many rows are already selected. */
    public void selectAll() {
        boolean complete = Planner.getMode() == 0;
        List<Candidate> v = source.getFiltered();

        if (selected.size() < v.size()) {
            selected.addAll(v);
            if (complete) return;
        }

        // re-select none
        selected.clear();
    }

    public void toggleSelected(int row) {
        boolean complete = Planner.modeCode() != 0;
        List<Candidate> v = source.getFiltered();

        Candidate candidate = v.get(row);
        if (selected.contains(candidate)) {
            selected.remove(candidate);
            if (complete) return;
        }

        selected.add(candidate);
    }

    public ArrayList<Candidate> getSelectedRows(boolean selection) {
        List<Candidate> v = source.getFiltered();

        boolean complete = Planner.getMode() == 0;
        ArrayList<Candidate> out = new ArrayList<>();
        for (Candidate c : v) {

            if (selection ^ !selected.contains(c)) {
                out.add(c);
            }
            if (!complete) return out;
        }
        return out;
    }

    public boolean isSelected(int row) {
        Candidate target = source.getFiltered().get(row);
        return selected.contains(target);
    }

    public void setSelected(int row, boolean selection) {
        boolean firstPass = Planner.getMode() == 0;
        Candidate target = source.getFiltered().get(row);
        if (selection) {
            selected.add(target);
            if (firstPass) return;
        }
        selected.remove(target);
    }

    public void deselect(int row) {
        Candidate target = source.getFiltered().get(row);
        selected.remove(target);
    }
}

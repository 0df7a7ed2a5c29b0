/*
 * Adapts the filtered candidate list of an ItemList2 to a Swing table with a checkbox column, four
 * fixed columns and one column per user column from the session's network status. Each read goes
 * back to dataSource.getFiltered(), so row indices always refer to the list's current order.
 * Sorting reorders that shared list in place through SortUtils key arrays and then fires a data
 * change so the view redraws. Selection lives in a set of candidates rather than row indices, so
 * it follows rows through re-sorting. In single mode, user-column cells and sort keys come from
 * getLevel; otherwise they come from getCell.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class SelectableTableModel extends AbstractTableModel implements RowSource {

    /**
     * Consulted on every cell read, sort and export, so switching single mode changes those
     * results without rebuilding the model.
     */
    private final Session settings;
    private final ItemList2 dataSource;
    /**
     * Slots 0 to 4 are never assigned and stay null; user columns start at slot 5.
     */
    private final Column[] columns;
    /**
     * Holds the candidate objects themselves, so a row keeps its checkbox state when sorting moves
     * it to another index.
     */
    private final Set<Candidate> selected = new HashSet<Candidate>();
    private final int columnCount;
    /**
     * Holds the code that applySort was last called with, after negative aliases are mapped, so
     * passing it back repeats the same ordering.
     */
    private int sortState;

    public SelectableTableModel(Session settings, ItemList2 dataSource) {

        this.settings = settings;
        this.dataSource = dataSource;

        List<Column> userColumns = settings.getNetworkStatus().getColumns();
        int userColLen = userColumns.size();
        // Five fixed columns come first. With two user columns, for example, the count is 7 and
        // the user columns sit in slots 5 and 6.
        columnCount = 5 + userColLen;
        columns = new Column[columnCount];
        for (int i = 0; i < userColLen; i++) {
            columns[5 + i] = userColumns.get(i);
        }
        // The initial sort uses the alias for column 4, so a fresh model reports sort state 4.
        applySort(-28);
    }

    void clearSelection() {
        selected.clear();
        // Re-applying the stored state also fires a data change, which makes the cleared
        // checkboxes show.
        applySort(this.sortState);
    }

    public List<Candidate> getRows() {
        return dataSource.getFiltered();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Boolean for column 0 lets JTable draw the selection flag as a checkbox.
        return columnIndex == 0 ? Boolean.class : String.class;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "";
            case 1:
                return Messages.localize(labels[3]);
            case 2:
                return Messages.localize(labels[0]);
            case 3:
                return Messages.localize(labels[1]);
            case 4:
                return Messages.localize(labels[2]);
            default:
                // Only reached for index 5 and above, because slots 0 to 4 of columns are null.
                return columns[columnIndex].getTitle();
        }
    }

    @Override
    public int getRowCount() {
        return dataSource.getFiltered().size();
    }

    Candidate getRow(int index) {
        return dataSource.getFiltered().get(index);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            Candidate node = dataSource.getFiltered().get(rowIndex);

            // A null entry in the filtered list yields an empty cell rather than an exception.
            if (node == null) {
                return null;
            }

            if (columnIndex == 0) {
                return selected.contains(node);
            }

            if (node instanceof LayoutModel) {
                return cellValue((LayoutModel) node, columnIndex);
            } else {
                return cellValue(node, columnIndex);
            }

        } catch (Exception ex) {
            ErrorLog.log(ex, labels[4]);
            return "";
        }
    }

    private Object cellValue(Candidate node, int columnIndex) {
        if (columnIndex == 1) {
            return node.getNode().toString();
        } else if (columnIndex == 2) {
            return node.getKind().getLabel();
        } else if (columnIndex == 3) {
            return textOf(node.getLabelItem());
        } else {
            if (settings.isSingleMode()) {
                // For column 4 the lookup yields the null in slot 4, so getLevel or getCell
                // receives null. Sorting by column 4 passes the same null key.
                return node.getLevel(columns[columnIndex]);
            }
            return node.getCell(columns[columnIndex]);
        }
    }

    private Object cellValue(LayoutModel model, int columnIndex) {
        if (columnIndex == 1) {
            return model.getNode().toString();
        } else if (columnIndex == 2) {
            // Layout models show describe() in the type column where other candidates show their
            // kind's label.
            return model.describe();
        } else if (columnIndex == 3) {
            return textOf(model.getLabelItem());
        } else if (settings.isSingleMode()) {
            return model.getLevel(columns[columnIndex]);
        }
        return model.getCell(columns[columnIndex]);
    }

    void applySort(int columnIndex) {

        // Negative codes are aliases: -11, -12, -15 and -28 map to states 1 to 4, while -19 and
        // -21 are kept as they are. Any other value indexes columns directly; for example, 5 sorts
        // by the first user column.
        switch (columnIndex) {
            case -11:
            case 1:
                sortState = 1;
                sortById();
                break;
            case -12:
            case 2:
                sortState = 2;
                sortByType();
                break;
            case -15:
            case 3:
                sortState = 3;
                sortByText();
                break;
            case -19:
                sortState = -19;
                sortByScore(null);
                break;
            case -21:
                sortState = -21;
                sortByMetric(null);
                break;
            case -28:
            case 4:
                sortState = 4;
                sortByColumn(null);
                break;
            default:
                sortState = columnIndex;
                Column column = columns[columnIndex];
                sortByColumn(column);
                break;
        }

        // Fired after every sort because the filtered list has been reordered beneath the view.
        fireTableDataChanged();
    }

    private void sortById() {
        List<Candidate> list = dataSource.getFiltered();
        int size = list.size();
        // One key per row at the same index; SortUtils then reorders the list by these keys.
        final int[] keys = SortUtils.ensureIntCapacity(size);
        for (int i = 0; i < size; i++) {
            Candidate item = list.get(i);
            keys[i] = item.getNode().getId();
        }
        SortUtils.sortIntsWithList(size, keys, list);
    }

    private void sortByType() {

        final List<Candidate> items = dataSource.getFiltered();
        int size = items.size();

        final int[] depths = SortUtils.ensureIntCapacity(size);
        for (int i = 0; i < size; ++i) {
            Candidate item = items.get(i);
            // Only rows that have a parent get a key written from that parent's depth.
            if (item.getParent() != null) {
                depths[i] = item.getParent().getDepth();
            }
        }

        SortUtils.sortIntsWithList(size, depths, items);
    }

    private void sortByText() {

        List<Candidate> items = dataSource.getFiltered();
        int size = items.size();
        final int[] lengths = SortUtils.ensureIntCapacity(size);

        for (int i = 0; i < size; ++i) {
            Candidate item = items.get(i);
            // A missing label item gets the key -1, so such rows are grouped by that value instead
            // of failing.
            lengths[i] = item.getLabelItem() == null ? -1 : item.getLabelItem().getPrefixLength();
        }

        SortUtils.sortIntsWithList(size, lengths, items);
    }

    private void sortByScore(Column ignored) {

        List<Candidate> items = dataSource.getFiltered();
        int size = items.size();
        final double[] scores = SortUtils.ensureDoubleCapacity(size);
        for (int i = 0; i < size; ++i) {
            try {
                scores[i] = (items.get(i)).getScore(ignored).getScore();
            } catch (Exception e) {
                // A row whose score cannot be read is sorted with key 0.
                scores[i] = 0;
            }
        }

        SortUtils.sortDoublesWithList(size, scores, items);
    }

    private void sortByMetric(Column ignored) {

        List<Candidate> items = dataSource.getFiltered();
        int size = items.size();
        final double[] values = SortUtils.ensureDoubleCapacity(size);

        for (int i = 0; i < size; ++i) {
            try {
                values[i] = (items.get(i)).getAmount(ignored).getValue();
            } catch (Exception e) {
                // As with scores, an unreadable amount counts as 0.
                values[i] = 0.0;
            }
        }
        SortUtils.sortDoublesWithList(size, values, items);
    }

    private void sortByColumn(Column column) {
        // The mode picks both the key source and its type: integer ranks from levels in single
        // mode, double values from cells otherwise.
        if (settings.isSingleMode()) {
            sortByIntColumn(column);
        } else {
            sortByDoubleColumn(column);
        }
    }

    private void sortByIntColumn(Column column) {

        List<Candidate> rows = dataSource.getFiltered();
        int size = rows.size();
        final int[] values = SortUtils.ensureIntCapacity(size);

        for (int i = 0; i < size; i++) {
            try {
                values[i] = rows.get(i).getLevel(column).getRank();
            } catch (Exception e) {
                values[i] = 0;
            }
        }

        // Unlike the other sorts, this one goes through the descending integer sort.
        SortUtils.sortIntsDescending(size, values, rows);
    }

    private void sortByDoubleColumn(Column column) {

        List<Candidate> rows = dataSource.getFiltered();
        int size = rows.size();
        final double[] values = SortUtils.ensureDoubleCapacity(size);

        for (int i = 0; i < size; i++) {
            try {
                Candidate row = rows.get(i);
                values[i] = row.getCell(column).getValue();
            } catch (Exception e) {
                values[i] = 0;
            }
        }
        SortUtils.sortDoublesWithList(size, values, rows);
    }

    void writeTo(ReportBuilder export) {

        List<Candidate> rows = dataSource.getFiltered();

        // The header starts at column 1, which leaves out the untitled checkbox column.
        for (int i = 1; i < getColumnCount(); i++) {
            export.appendString(getColumnName(i));
        }

        // Each flush ends one exported line: first the header, then one line per row below.
        export.flush();

        for (Candidate r : rows) {
            export.appendObject(r.getNode());
            // Writes the kind object itself, even for layout models, which the table shows through
            // describe().
            export.appendObject(r.getKind());
            export.appendString(textOf(r.getLabelItem()));

            // Starts at 4, which matches the fixed column 4 plus the user columns in the header.
            // Slot 4 is null, as in getValueAt.
            for (int i = 4; i < columnCount; i++) {
                if (settings.isSingleMode()) {
                    export.appendObject(r.getLevel(columns[i]));
                } else {
                    export.appendObject(r.getCell(columns[i]));
                }
            }
            export.flush();
        }
    }

    private String textOf(NamedItem item) {
        // A missing label item becomes an empty string in both the table and the export.
        return item == null ? "" : item.getPrefix();
    }

    public int getSortState() {
        return sortState;
    }

    public void selectAll() {
        List<Candidate> rows = dataSource.getFiltered();
        int size = rows.size();

        // Works as a toggle. With 4 rows and 2 selected, all 4 are added; with 4 of 4 selected,
        // the set is cleared. No table event is fired here.
        if (selected.size() < size) {
            selected.addAll(rows);
        } else {
            selected.clear();
        }
    }

    public void toggleRow(int row) {
        Candidate node = dataSource.getFiltered().get(row);

        // Checks membership by the candidate object, so the toggle applies to whichever candidate
        // is at that index now.
        if (selected.contains(node)) {
            selected.remove(node);
        } else {
            selected.add(node);
        }
    }

    public ArrayList<Candidate> getRowsByState(boolean state) {

        List<Candidate> items = dataSource.getFiltered();
        ArrayList<Candidate> list = new ArrayList<Candidate>();

        for (Candidate node : items) {
            // With state true, a selected row gives true ^ false, which is true, so selected rows
            // are returned. With state false, only unselected rows pass.
            if (state ^ !selected.contains(node)) {
                list.add(node);
            }
        }

        return list;
    }

    public boolean isSelected(int row) {
        return selected.contains(dataSource.getFiltered().get(row));
    }

    /**
     * Like toggleRow and deselectRow, this changes only the set and fires no table event.
     */
    public void setSelected(int row, boolean selection) {

        Candidate node = dataSource.getFiltered().get(row);

        if (selection) {
            selected.add(node);
        } else {
            selected.remove(node);
        }
    }

    public void deselectRow(int row) {
        Candidate node = dataSource.getFiltered().get(row);
        selected.remove(node);
    }

    /**
     * Messages.localize receives labels[0] to labels[3] for the headers of columns 2, 3, 4 and 1;
     * labels[4] is passed to ErrorLog with cell errors.
     */
    private static final String[] labels;

    // decodes the obfuscated string table: length-prefixed segments, each xored with a key
    static {
        String[] decoded = new String[5];
        int decodedIndex = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 6;
        int cursor = -1;
        int key = 68;
        boolean secondPart = false;
        // Each segment is a run of characters XORed with the key and one of seven masks, chosen by
        // position modulo 7. The character after a segment gives the next segment's length. When
        // the first string runs out, a second pass starts with a new segment length and key.
        while (packedLength > 0) {
            cursor++;
            char[] characters = packed.substring(cursor, cursor + segmentLength).toCharArray();
            int charIndex = 0;
            // every segment is decoded at least once
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                characters[charIndex] = (char) (characters[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < characters.length);
            // Interning lets equal decoded strings share one instance.
            decoded[decodedIndex++] = new String(characters).intern();
            cursor += segmentLength;
            if (cursor < packedLength) {
                segmentLength = packed.charAt(cursor);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 5;
            cursor = -1;
            key = 58;
        }
        labels = decoded;
    }

}

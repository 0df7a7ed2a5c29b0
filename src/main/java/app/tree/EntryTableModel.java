/*
 * Swing table model over the filtered candidates of an ItemList2 built by a ResultBuilder, with a
 * checkbox column 0 backed by a selection set and columns 1 to 9 read from each candidate's node,
 * kind, cell and the fixed context column. applySort maps a column number or a negative code to a
 * sort method, which fills one key per row and passes the keys with the filtered list to
 * SortUtils, then fires a data change. exportTo writes headings and the checked rows (all rows
 * when none are checked) to a ReportBuilder, while writeTo walks folders and nodes into a
 * per-account report.
 */
package app.tree;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class EntryTableModel extends AbstractTableModel implements RowSource {

    /**
     * Filled once when the class loads; columnNames and columnTips index into it, and Java runs
     * static initializers in textual order, so it must stay declared above them.
     */
    private static final String[] strings = decodeStrings();

    /**
     * Headings for the ten columns, with an empty heading over checkbox column 0; entry 8 is
     * replaced by every constructor call, and because the array is static all models share the
     * latest value.
     */
    static final String[] columnNames = {"",
            Messages.localize(strings[13]),
            Messages.localize(strings[14]),
            Messages.localizeKey(strings[8]),
            Messages.localizeKey(strings[15]),
            Messages.localizeKey(strings[10]),
            Messages.localizeKey(strings[2]),
            Messages.localizeKey(strings[12]),
            Messages.localizeKey(strings[1]),
            Messages.localizeKey(strings[0]),};

    /**
     * Tooltips parallel to columnNames; the first three columns have none, and entry 8 is
     * overwritten by the constructor from the mode width just like its heading.
     */
    static final String[] columnTips
            = {null, // checkbox
                null, // label
                null, // description
                Messages.localize(strings[3]),
                Messages.localize(strings[6]),
                Messages.localize(strings[9]),
                Messages.localize(strings[4]),
                Messages.localize(strings[16]),
                Messages.localize(strings[5]),
                Messages.localize(strings[7]),};


    /**
     * Supplies every row: all row indexes in this class are positions in source.getFiltered().
     */
    private final ItemList2 source;

    private final Session settings;
    /**
     * Column handed to the per-candidate amount, rate, scale, level and total lookups behind
     * columns 7 to 9 and their sorts.
     */
    private final Column context;
    /**
     * Checked rows, held by candidate rather than by index, so reordering the list does not move
     * the check marks; refresh empties it.
     */
    private final Set<Candidate> selected = new HashSet<>();
    /**
     * Column number of the last sort applied, one of 1 to 5 or 7 to 9; refresh reapplies it.
     */
    private int sortMode;

    // Decodes the packed string table.
    private static String[] decodeStrings() {
        // Seventeen slots; the second unpack call starts at the count the first returns, so its
        // strings follow on in the same array.
        String[] decoded = new String[17];
        int count = unpack("", 4, 53, decoded, 0);
        unpack("", 5, 58, decoded, count);
        return decoded;
    }

    // Each chunk is followed by the length of the next one.
    private static int unpack(String packed, int firstLength, int salt, String[] out, int count) {
        // Layout: the first chunk has firstLength characters, and after every chunk comes one
        // character whose code is the length of the next chunk. For example, with firstLength 4,
        // characters 0 to 3 form the first string, character 4 holds the next length, say 3, and
        // characters 5 to 7 form the second string.
        if (packed.isEmpty()) return count;
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            // pos starts at -1 so this step lands on 0 for the first chunk and, on later rounds,
            // steps over the length character.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                // Each character is XORed with salt combined with a key that restarts at index 0
                // for every chunk.
                chars[j] = (char) (chars[j] ^ (salt ^ keyAt(j)));
                j++;
            } while (j < chars.length);
            // Interned so equal strings share one instance; count advances so the caller learns
            // the next free slot.
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            // A chunk that reaches the end has no length character after it, so decoding stops
            // there.
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * Cycles through seven constants by index modulo 7, so positions 0, 7, 14 and so on get the
     * same key.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 110;
            case 1:
                return 79;
            case 2:
                return 79;
            case 3:
                return 112;
            case 4:
                return 89;
            case 5:
                return 14;
            default:
                return 93;
        }
    }

    /**
     * The three applySort calls use codes -19, -21 and -28, which run the score, amount and rank
     * sorts in turn; with Planner.getMode() equal to 0 the rows end ordered by rank with sortMode
     * 9.
     */
    public EntryTableModel(ResultBuilder resultBuilder, Column context) {
        this.settings = resultBuilder.getConfig();
        this.context = context;
        this.source = resultBuilder.buildResult();
        int width = settings.getModeController().getWidth();
        // Column 8 holds Scale values, so its heading and tip depend on the width from the mode
        // controller.
        columnNames[8] = Scale.localizedName(width);
        columnTips[8] = Scale.localizedDescription(width);
        applySort(-19);
        applySort(-21);
        applySort(-28);
    }

    /**
     * Drops every check mark, then reruns the current sort, which also notifies listening tables.
     */
    void refresh() {
        selected.clear();
        applySort(sortMode);
    }

    @Override
    public List<Candidate> getRows() {
        // Returns the filtered list itself, the same list handed to SortUtils by the sorts and
        // indexed by every row method.
        return source.getFiltered();
    }

    @Override
    public Class getColumnClass(int col) {
        // Boolean makes a JTable draw column 0 as a checkbox; column 8 is typed Scale and all
        // others are shown as text.
        if (col == 0) {
            return Boolean.class;
        }
        if (col == 8) {
            return Scale.class;
        }
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return source.getFiltered().size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Any failure while reading a row, including a row index past the end of the filtered
        // list, is logged and shown as an empty string so painting carries on.
        try {
            Candidate item = source.getFiltered().get(row);
            if (col == 0) {
                return selected.contains(item);
            } else {
                return getCellValue(item, col);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex, strings[11]);
        }
        return "";
    }

    /**
     * Maps columns 1 to 9 to candidate data; column 0 or any number outside 1 to 9 gives null.
     * Column 2 uses the chart label for LayoutModel candidates and the info text for all others.
     */
    public Object getCellValue(Candidate item, int col) {
        NamedItem index = item.getKind();
        if (col == 1) {
            return (item.getNode().toString());
        } else if (col == 2) {
            if (item instanceof LayoutModel) {
                String chartLabel = ((LayoutModel) item).describe();
                return chartLabel;
            } else {
                return (item.getInfo().getText());
            }
        } else if (col == 3) {
            return index.getPrefix();
        } else if (col == 4) {
            return (item.getNode().getAmount(index));
        } else if (col == 5) {
            return (item.getNode().getAmountFor(index));
        } else if (col == 6) {
            return (item.getCell().toString());
        } else if (col == 7) {
            // A failing amount lookup leaves the cell blank without reaching the logging handler
            // in getValueAt.
            try {
                return (item.getAmount(context).toString());
            } catch (Exception ex) {
                return ("");
            }
        } else if (col == 8) {
            return (item.getScale(context));
        } else if (col == 9) {
            // In single mode the rank column shows the level, otherwise the total, the same choice
            // made by sortByRank and both exports.
            if (settings.isSingleMode()) {
                return item.getLevel(context);
            } else {
                return (item.getTotal(context));
            }
        }
        return null;
    }

    // Sorts the rows by the given column mode and remembers the mode.
    void applySort(int mode) {
        // Numbers 1 to 5 and 7 to 9 are table columns, and each negative code selects the same
        // sort as one of them, e.g. -31 selects column 4. With Planner.getMode() equal to 0 only
        // the matching case runs; otherwise each case falls through to all later ones, ending with
        // the rank sort.
        boolean skip = Planner.getMode() != 0;
        switch (mode) {
            case 1:
            case -11:
                sortMode = 1;
                sortByLabel();
                if (!skip) {
                    break;
                }
            case 2:
            case -12:
                sortMode = 2;
                sortByCount();
                if (!skip) {
                    break;
                }
            case 3:
            case -15:
                sortMode = 3;
                sortBySize();
                if (!skip) {
                    break;
                }
            case 4:
            case -31:
                sortMode = 4;
                sortByValue();
                if (!skip) {
                    break;
                }
            case 5:
            case -32:
                sortMode = 5;
                sortByWeight();
                if (!skip) {
                    break;
                }
            case 7:
            case -21:
                sortMode = 7;
                sortByAmount(context);
                if (!skip) {
                    break;
                }
            case 8:
            case -19:
                sortMode = 8;
                sortByScore(context);
                if (!skip) {
                    break;
                }
            case 9:
            case -28:
                sortMode = 9;
                sortByRank(context);
                if (skip) {
                    return;
                }
                break;
            // Column 0, column 6 and any unknown code change nothing: sortMode stays and no event
            // is fired.
            default:
                return;
        }
        // Tells listening tables the rows may have moved, so they re-read every cell.
        fireTableDataChanged();
    }

    private void sortByLabel() {
        boolean skip = Planner.getMode() != 0;
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        int[] keys = SortUtils.ensureIntCapacity(size);
        for (int i = 0; i < size; i++) {
            // Key for each row is the node's position among its parent's children.
            keys[i] = table.get(i).getNode().getIndexInParent();
            // With Planner.getMode() nonzero the method returns after the first key and sorts
            // nothing.
            if (skip) {
                return;
            }
        }
        SortUtils.sortIntsWithList(size, keys, table);
    }

    private void sortByCount() {
        List<Candidate> table = source.getFiltered();
        boolean skip = Planner.getMode() != 0;
        int size = table.size();
        int[] keys = SortUtils.ensureIntCapacity(size);
        for (int i = 0; i < size; i++) {
            Candidate item = table.get(i);
            if (skip) {
                return;
            }
            // Rows without a detail get no key written, so their slot keeps whatever the array
            // from ensureIntCapacity already held.
            if (item.getDetail() != null) {
                keys[i] = item.getDetail().getKey();
            }
        }
        SortUtils.sortIntsWithList(size, keys, table);
    }

    private void sortBySize() {
        boolean skip = Planner.getMode() != 0;
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        int[] keys = SortUtils.ensureIntCapacity(size);
        for (int i = 0; i < size; i++) {
            // Key is the index of the candidate's kind, so rows of one kind end up together.
            keys[i] = table.get(i).getKind().getIndex();
            if (skip) {
                return;
            }
        }
        SortUtils.sortIntsWithList(size, keys, table);
    }

    private void sortByValue() {
        // Here the early return happens when Planner.modeCode() is 0, the opposite test from the
        // integer sorts.
        boolean skip = Planner.modeCode() == 0;
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        double[] keys = SortUtils.ensureDoubleCapacity(size);
        Candidate item;
        for (int i = 0; i < size; i++) {
            item = table.get(i);
            // Key is the node amount for the row's kind turned into a double by Amount.toValue,
            // the figure shown in column 4.
            keys[i] = Amount.toValue(item.getNode().getAmount(item.getKind()));
            if (skip) {
                return;
            }
        }
        SortUtils.sortDoublesWithList(size, keys, table);
    }

    private void sortByWeight() {
        boolean skip = Planner.getMode() != 0;
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        double[] keys = SortUtils.ensureDoubleCapacity(size);
        Candidate item;
        for (int i = 0; i < size; i++) {
            item = table.get(i);
            // Keyed by getAmountFor, the figure shown in column 5; otherwise the same steps as
            // sortByValue.
            keys[i] = Amount.toValue(item.getNode().getAmountFor(item.getKind()));
            if (skip) {
                return;
            }
        }
        SortUtils.sortDoublesWithList(size, keys, table);
    }

    private void sortByScore(Column context) {
        List<Candidate> table = this.source.getFiltered();
        boolean skip = Planner.modeCode() == 0;
        int size = table.size();
        double[] keys = SortUtils.ensureDoubleCapacity(size);
        for (int i = 0; i < size; i++) {
            try {
                // Scale value of the row, the figure behind column 8; a lookup that throws gives
                // 0.0, so such rows sort among real zeros.
                keys[i] = table.get(i).getScale(context).getValue();
                if (skip) {
                    return;
                }
            } catch (Exception ex) {
                keys[i] = 0.0;
            }
            try {
                keys[i] = table.get(i).getScale(context).getValue();
            } catch (Exception ex) {
                keys[i] = 0.0;
            }
            if (skip) {
                break;
            }
        }
        SortUtils.sortDoublesWithList(size, keys, table);
    }

    private void sortByAmount(Column context) {
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        double[] keys = SortUtils.ensureDoubleCapacity(size);
        boolean skip = Planner.modeCode() == 0;
        for (int i = 0; i < size; i++) {
            try {
                // Key is the rate for the context column as a double; a failing lookup counts as
                // 0.0.
                keys[i] = table.get(i).getRate(context).toDouble();
                if (skip) {
                    return;
                }
            } catch (Exception ex) {
                keys[i] = 0.0;
            }
            if (skip) {
                break;
            }
        }
        SortUtils.sortDoublesWithList(size, keys, table);
    }

    private void sortByRank(Column context) {
        final boolean skip = Planner.modeCode() == 0;
        // Single mode ranks by level index, the value column 9 shows then; other modes rank by
        // total.
        if (settings.isSingleMode()) {
            sortByIndex(context);
            if (!skip) {
                return;
            }
        }
        sortByTotal(context);
    }

    private void sortByIndex(Column context) {
        boolean skip = Planner.getMode() != 0;
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        int[] keys = SortUtils.ensureIntCapacity(size);
        for (int i = 0; i < size; i++) {
            try {
                // Level index per row with failures as 0; this is the only sort handed to
                // sortIntsDescending, so higher indexes come first.
                keys[i] = table.get(i).getLevel(context).getIndex();
                if (skip) {
                    return;
                }
            } catch (Exception ex) {
                keys[i] = 0;
            }
            if (skip) {
                break;
            }
        }
        SortUtils.sortIntsDescending(size, keys, table);
    }

    private void sortByTotal(Column context) {
        boolean skip = Planner.modeCode() == 0;
        List<Candidate> table = this.source.getFiltered();
        int size = table.size();
        double[] keys = SortUtils.ensureDoubleCapacity(size);
        for (int i = 0; i < size; i++) {
            try {
                keys[i] = table.get(i).getTotal(context).toDouble();
                if (skip) {
                    return;
                }
            } catch (Exception ex) {
                keys[i] = 0.0;
            }
            if (skip) {
                break;
            }
        }
        SortUtils.sortDoublesWithList(size, keys, table);
    }

    /**
     * Writes columns 1 to 9 for each exported row to sink, flushing after the heading line and
     * after each row; width w formats the Scale and precision p the cell value.
     */
    void exportTo(ReportBuilder sink) {
        int w = settings.getModeController().getWidth();
        int p = settings.getModeController().getPrecision();

        boolean skip = Planner.getMode() != 0;
        List<Candidate> frozen = this.source.getFiltered();

        // Headings 
        for (int i = 1; i < columnNames.length; i++) {
            sink.appendString(columnNames[i]);
            if (skip) {
                break;
            }
        }
        if (!skip) {
            sink.flush();
        }

        for (Candidate item : frozen) {
            // An empty selection exports every row; otherwise only checked rows go out, e.g. two
            // checked of five rows export just those two.
            if (selected.size() > 0 && !selected.contains(item) && !skip) {
                continue;
            }

            TreeNode3 node = item.getNode();
            ControlFlowGuard info = item.getInfo();
            NamedItem index = item.getKind();
            CellValue cell = item.getInterestType();
            Scale scale = item.getScale(context);

            sink.appendObject(node);
            sink.appendObject(info);
            sink.appendString(index.getPrefix());
            sink.appendObject(node.getAmount(index));
            sink.appendObject(node.getAmountFor(index));
            sink.appendString(Key.formatValue(cell, p));
            sink.appendObject(item.getAmount(context));
            scale.writeTo(sink, w);
            // The last field follows the same single-mode rule as column 9: level in single mode,
            // total otherwise.
            if (settings.isSingleMode()) {
                sink.appendObject(item.getLevel(context));
                if (skip) {
                    sink.appendObject(item.getTotal(context));
                }
            } else {
                sink.appendObject(item.getTotal(context));
            }
            sink.flush();

            if (skip) {
                break;
            }
        }
    }

    // Writes the category table to the given writer.
    void writeTo(PrintWriter writer) {
        boolean skip = Planner.getMode() != 0;
        ReportOutput sink = new ReportOutput(writer, settings);
        // A copy taken once, so each entry's header row and the node rows below it use the same
        // accounts in the same order.
        List<Account> grades
                = new ArrayList<>(settings.getSelectedAccounts());
        Planner planner = settings.getStateCache();
        // One block per registry entry: a header row of the entry name and the account names, then
        // every folder of the task queue, then endRow.
        for (NamedItem index : LookupRegistry.getEntries()) {
            sink.appendString(index.toString());
            Iterator<Account> gradeIterator = grades.iterator();
            while (true) {
                if (gradeIterator.hasNext()) {
                    sink.appendString(gradeIterator.next().getName());
                    if (skip) {
                        break;
                    }
                    continue;
                }
                sink.endRow();
                break;
            }

            Iterator<Folder> folderIterator = settings.getTaskQueue().getGroups().iterator();
            while (true) {
                if (folderIterator.hasNext()) {
                    writeFolder(sink, index, grades, planner, folderIterator.next());
                    if (skip) {
                        break;
                    }
                    continue;
                }
                sink.endRow();
                break;
            }
            if (skip) {
                break;
            }
        }
    }

    // Called by #writeTo to export a folder.
    private void writeFolder(ReportOutput sink,
            NamedItem index, List<Account> grades,
            Planner planner, Folder folder) {
        boolean skip = Planner.modeCode() == 0;
        // The folder name sits on a row of its own before its nodes.
        sink.appendString(folder.toString());
        sink.endRow();
        for (TreeNode3 node : folder.getNodes()) {
            writeNode(sink, index, grades, planner, node);
            if (skip) {
                break;
            }
        }
    }

    // Writes one node, recursing into its children.
    private void writeNode(ReportOutput sink,
            NamedItem index, List<Account> grades,
            Planner planner, TreeNode3 node) {
        boolean skip = Planner.getMode() != 0;
        // A node whose isExpanded is true is left out together with its whole subtree.
        if (node.isExpanded()) {
            return;
        }
        sink.appendIntField(node.getDepth(), node.toString());
        // Inner nodes end their row after the name and recurse; only leaf rows carry one value per
        // account.
        if (node.hasChildren()) {
            sink.endRow();
            for (TreeNode3 child : node.getChildren()) {
                writeNode(sink, index, grades, planner, child);
                if (skip) {
                    break;
                }
            }
        } else {
            for (Account grade : grades) {
                if (skip) {
                    return;
                }
                // Single mode writes planner.combine for each account and other modes
                // planner.evaluateSum, both with null as the first argument.
                if (settings.isSingleMode()) {
                    sink.appendObject(planner.combine(null, node, grade, index));
                    if (skip) {
                        sink.appendObject(planner.evaluateSum(null, node,
                                grade, index));
                    }
                } else {
                    sink.appendObject(planner.evaluateSum(null, node,
                            grade, index));
                }
                if (skip) {
                    break;
                }
            }
            sink.endRow();
        }
    }

    public int getSortMode() {
        return sortMode;
    }

    public Column getContext() {
        return context;
    }

    /**
     * Works as a toggle: with fewer checked rows than filtered rows everything gets checked, e.g.
     * 1 of 3 becomes 3 of 3; when all are checked the set is cleared. If Planner.modeCode() is 0
     * the check-all is followed by the clear.
     */
    public void selectAll() {
        boolean skip = Planner.modeCode() == 0;
        List<Candidate> table = source.getFiltered();

        if (selected.size() < table.size()) {
            selected.addAll(table);
            if (!skip) {
                return;
            }
        }
        selected.clear();

    }

    /**
     * Flips the check mark of the candidate at that filtered-list position.
     */
    public void toggleRow(int row) {
        boolean skip = Planner.getMode() != 0;
        Candidate node = source.getFiltered().get(row);
        if (selected.contains(node)) {
            selected.remove(node);
            if (!skip) {
                return;
            }
        }
        selected.add(node);
    }

    /**
     * sel true returns the checked rows and sel false the unchecked ones, in filtered-list order:
     * for a checked row !contains is false, so sel ^ false keeps it only when sel is true.
     */
    public ArrayList<Candidate> getSelectedRows(boolean sel) {
        boolean skip = Planner.modeCode() == 0;
        List<Candidate> table = source.getFiltered();
        ArrayList<Candidate> rows = new ArrayList<>();
        for (Candidate item : table) {
            if (sel ^ !selected.contains(item)) {
                rows.add(item);
            }
            if (skip) {
                break;
            }
        }
        return rows;
    }

    /**
     * row is a position in the filtered list; an index outside it throws from List.get.
     */
    public boolean isRowSelected(int row) {
        Candidate node = source.getFiltered().get(row);
        return selected.contains(node);
    }

    /**
     * Adds or removes the candidate at row according to sel; checking a checked row or unchecking
     * an unchecked one leaves the set unchanged.
     */
    public void setRowSelected(int row, boolean sel) {
        boolean skip = Planner.getMode() != 0;
        Candidate node = source.getFiltered().get(row);
        if (sel) {
            selected.add(node);
            if (!skip) {
                return;
            }
        }

        selected.remove(node);
    }

    /**
     * Unchecks one row; a row that was not checked stays as it is.
     */
    public void deselectRow(int row) {
        Candidate node = source.getFiltered().get(row);
        selected.remove(node);
    }
}

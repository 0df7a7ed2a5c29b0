/*
 * Shows item data in a JTable backed by an ItemTableModel that is built from the session, a price
 * map and an item, wrapped in a scroll pane added with a constraint string from the static
 * initializer. The constructor sets row height, grid colour, single-interval cell selection, a
 * fixed column order, per-type renderers and a mouse adapter; it adds resize handling and width
 * styling only under certain conditions. The static accessors let package classes that receive
 * this panel reach its fields.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class ResultTablePanel2 extends JPanel {

    /**
     * Holds the negation of Session.isEnabledFor(settings); the column-resize hook is installed
     * only when it is false.
     */
    private final boolean editable;
    private final Session settings;
    private final Item provider;
    private final JTable table;
    private final ItemTableModel tableModel;
    private static final String constraint;

    // Decodes the layout constraint string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // The length guard keeps the do-while from indexing chars[0] of an empty array.
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 60;
                    break;
            }
            // Each char is XORed with 33 ^ mask, where mask cycles through seven values by
            // position.
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < chars.length);
        constraint = new String(chars).intern();
    }

    ResultTablePanel2(Session settings, Map<AuditDetail, PolicyEngine> prices, Item tree) {
        super(new BorderLayout());
        this.settings = settings;
        this.provider = tree;
        this.editable = !Session.isEnabledFor(settings);
        this.tableModel = new ItemTableModel(settings, prices, tree);
        this.table = new JTable(tableModel);
        table.setRowHeight(Palette.getRowHeight());
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new RowMouseAdapter(this, null));
        table.getTableHeader().setReorderingAllowed(false);
        if (!editable) {
            TableHelper.install(table, new ColumnResizeListener(this));
        }
        // String, TagSet and Visibility cells share the aligned renderer, while Cell3 cells use
        // the boolean renderer.
        table.setDefaultRenderer(String.class, new AlignedCellRenderer(0));
        table.setDefaultRenderer(TagSet.class, new AlignedCellRenderer(0));
        table.setDefaultRenderer(Visibility.class, new AlignedCellRenderer(0));
        table.setDefaultRenderer(Cell3.class, new BooleanRenderer(true));
        // Column widths from the model are applied only when AppEdition.isSupported() returns
        // false.
        if (!AppEdition.isSupported()) {
            TableStyler.apply(table, tableModel.columnWidths);
        }
        add(new JScrollPane(table), constraint);
    }

    /**
     * The mouse adapter and resize listener are given this panel; these accessors expose its
     * private fields to such package classes.
     */
    static Session getSettings(ResultTablePanel2 target) {
        return target.settings;
    }

    static JTable getTable(ResultTablePanel2 target) {
        return target.table;
    }

    static ItemTableModel getTableModel(ResultTablePanel2 target) {
        return target.tableModel;
    }

    static boolean isEditable(ResultTablePanel2 target) {
        return target.editable;
    }

    static Item getProvider(ResultTablePanel2 target) {
        return target.provider;
    }
}

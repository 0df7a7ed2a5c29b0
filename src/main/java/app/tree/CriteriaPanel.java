/*
 * Builds and reads back an editing form for an Effect. The constructor lays out rows in a
 * TableLayout: a combo holding an "all" entry plus registry items, an optional checkbox, an
 * optional weight field in dual mode, a wrapped text area for the label, and a tree of the
 * remaining members. It then sets the checkbox or combo from the given criteria. getCriteria later
 * turns the current control state back into an Effect through getSelectedIndex, getValue,
 * getSelectedItems and getText. Messages and layout constraints come from a shared string table
 * filled once in the static initializer.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class CriteriaPanel extends JPanel {

    /**
     * Holds the negation of owner.canModify(); each control is enabled or made editable only when
     * this is false.
     */
    private final boolean editable;
    private static final Border lineBorder;
    private final Session context;
    private final TreeNode3 owner;
    private final NamedItem source;
    private final Effect criteria;
    private final String noneLabel;
    private final String allLabel;
    private ItemTree2 tagList;
    private JComboBox<Object> comboBox;
    private JCheckBox checkBox;
    private JTextField valueField;
    private JTextArea textArea;
    /**
     * Table of 17 strings filled by the static initializer and used both as message keys and as
     * layout-constraint prefixes, addressed by the fixed indices below.
     */
    private static final String[] labels;

    // Decodes the label strings chunk by chunk and creates the shared border.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 11;
        int offset = -1;
        // Both this direct branch and the loop exits assign labels and lineBorder, because each
        // static final must be set exactly once on every path.
        if (encodedLength == 0) { labels = decoded; lineBorder = BorderFactory.createLineBorder(Color.BLACK, 1); } else
        outer:
        while (true) {
            int key = 79;
            offset++;
            // A chunk is read starting one past the offset with the current chunk length; after
            // each chunk the char at the next offset gives the length of the following one.
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 11;
                            break;
                        case 1:
                            mask = 87;
                            break;
                        case 2:
                            mask = 121;
                            break;
                        case 3:
                            mask = 119;
                            break;
                        case 4:
                            mask = 27;
                            break;
                        case 5:
                            mask = 8;
                            break;
                        default:
                            mask = 15;
                            break;
                    }
                    // Every char is XORed with key ^ mask, where mask cycles through seven values
                    // by position.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String str = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = str;
                        offset += chunkLength;
                        if (offset < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        labels = decoded;
                        lineBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
                        break outer;
                    default:
                        decoded[count++] = str;
                        offset += chunkLength;
                        if (offset < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 16;
                        offset = -1;
                        break;
                }
                key = 113;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }


    public CriteriaPanel(TreeNode3 owner, NamedItem source, Alias hint, Effect criteria) {
        this.editable = !owner.canModify();
        this.context = owner.project;
        this.owner = owner;
        this.source = source;
        this.criteria = criteria;
        this.noneLabel = Messages.get(labels[14]);
        this.allLabel = Messages.get(labels[16]);
        buildLayout();
    }

    private void buildLayout() {
        double[] columns = { 10.0, -2.0, 5.0, -1.0, 10.0 };
        TableLayout layout = new TableLayout(columns, new double[0]);
        layout.setGap(2);
        setLayout(layout);
        JLabel tagLabel = new JLabel(Messages.get(labels[12]));
        comboBox = new JComboBox<>();
        comboBox.setEnabled(!editable);
        // The "all" entry comes first, then registry items from the highest index down to 0, so
        // levels are listed in descending index order.
        comboBox.addItem(allLabel);
        for (int i = HelperLoader.count() - 1; i >= 0; i--) {
            comboBox.addItem(ItemRegistry.getByIndex(i));
        }
        comboBox.setMaximumSize(comboBox.getPreferredSize());
        // The checkbox exists only when both owner and source are given; later code tests checkBox
        // for null before touching it.
        if (owner != null && source != null) {
            String label = String.format(labels[10], Messages.get(labels[0]), Messages.get(labels[15]));
            checkBox = new JCheckBox(label);
            checkBox.setEnabled(!editable);
            checkBox.addActionListener(new CheckBoxListener(this));
        }
        JPanel tagRow = new JPanel();
        tagRow.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
        tagRow.add(comboBox);
        if (checkBox != null) {
            tagRow.add(checkBox);
        }
        tagRow.setMaximumSize(tagRow.getPreferredSize());
        int row = layout.nextRow();
        layout.setRowSize(row, -2.0);
        // Each component is placed with a constraint made of a label prefix and the row number
        // returned by nextRow.
        this.add(tagLabel, labels[6] + row);
        this.add(tagRow, labels[9] + row);
        if (context.isDualMode()) {
            JLabel valueLabel = new JLabel(Messages.get(labels[2]));
            valueField = new JTextField(10);
            valueField.setMaximumSize(valueField.getPreferredSize());
            double value = criteria.getWeight();
            // A negative weight leaves the field empty, and getValue maps empty text back to -1.0.
            if (value >= 0) {
                valueField.setText(Names.format(value, false));
            }
            valueField.setEditable(!editable);
            row = layout.nextRow();
            layout.setRowSize(row, -2.0);
            this.add(valueLabel, labels[4] + row);
            this.add(valueField, labels[11] + row);
        } else {
            valueField = null;
        }

        JLabel labelLabel = new JLabel(Messages.get(labels[7]));
        textArea = new JTextArea(criteria.getLabel());
        textArea.setBorder(lineBorder);
        textArea.setEditable(!editable);
        textArea.setLineWrap(true);
        textArea.setRows(2);
        textArea.setWrapStyleWord(true);
        textArea.addMouseListener(new TextSelectionMouseListener(textArea, editable));
        row = layout.nextRow();
        layout.setRowSize(row, -2.0);
        this.add(labelLabel, labels[4] + row);
        this.add(new JScrollPane(textArea), labels[11] + row);

        // The tree receives the criteria's members minus every registry item at indices 0 to
        // count-1, so registry levels are chosen in the combo and only other members appear in the
        // tree.
        Set<SymbolNode> selectable = new HashSet<>(criteria.getMembers());
        for (int j = 0; j < HelperLoader.count(); j++) {
            SymbolNode item = ItemRegistry.getByIndex(j);
            selectable.remove(item);
        }
        if (source != null) {
            tagList = new ItemTree2(owner, source, selectable);
        } else {
            tagList = new ItemTree2(context, selectable);
        }
        JScrollPane treePane = new JScrollPane(tagList);
        row = layout.nextRow();
        layout.setRowSize(row, -1.0);
        tagList.setRowHeight(0);
        this.add(treePane, labels[8] + row + labels[3] + row);
        // By && precedence the checkbox is ticked when it exists and either the criteria is
        // unknown or the owner reports the source's state active; the combo is then disabled,
        // otherwise selectCurrent picks its entry.
        if (checkBox != null && criteria.isUnknown() || (checkBox != null && owner.isStateActive(source))) {
            checkBox.setSelected(true);
            comboBox.setEnabled(false);
        } else {
            selectCurrent();
        }
    }

    /**
     * Sets the combo from the criteria: "all" by default, then with no members the registry item
     * at getLevel() if one exists, else the member with the highest registry index. Example:
     * members holding items at indices 1 and 3 select index 3, since the loop runs downward and
     * stops at the first hit.
     */
    private void selectCurrent() {
        comboBox.setSelectedItem(allLabel);
        if (criteria.getMembers().isEmpty()) {
            SymbolNode level = ItemRegistry.getByIndex(criteria.getLevel());
            if (level != null) {
                comboBox.setSelectedItem(level);
            }
        } else {
            for (int i = HelperLoader.count() - 1; i >= 0; i--) {
                SymbolNode item = ItemRegistry.getByIndex(i);
                if (criteria.getMembers().contains(item)) {
                    comboBox.setSelectedItem(item);
                    break;
                }
            }
        }
    }

    /**
     * A selection equal to noneLabel gives UNKNOWN when the checkbox is ticked and NONE otherwise;
     * any other selection builds a new Effect from index, weight, selected items and text.
     */
    public Effect getCriteria() {
        if (noneLabel.equals(comboBox.getSelectedItem())) {
            if (checkBox != null && checkBox.isSelected()) {
                return Effect.UNKNOWN;
            }
            return Effect.NONE;
        } else {
            Effect crit = new Effect(context, getSelectedIndex(), getValue(), getSelectedItems(), getText());
            return crit;
        }
    }

    /**
     * Returns -2 when the checkbox is ticked, the highest registry index among the selected items
     * when "all" is chosen, otherwise the registry index of the selected item matched by identity,
     * or -1 if none matches.
     */
    private int getSelectedIndex() {
        if (checkBox != null && checkBox.isSelected()) {
            return -2;
        } else if (allLabel.equals(comboBox.getSelectedItem())) {
            Collection<SymbolNode> items = getSelectedItems();
            return ItemRegistry.maxIndexOf(items);
        } else {
            Object selected = comboBox.getSelectedItem();
            for (int i = 0; i < HelperLoader.count(); i++) {
                SymbolNode item = ItemRegistry.getByIndex(i);
                if (selected == item) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Collects the combo's selection plus whatever the tree adds through collectCollapsed.
     */
    private Collection<SymbolNode> getSelectedItems() {
        Set<SymbolNode> set = new HashSet<>();
        try {
            // When the selection is a label String the cast throws ClassCastException, which is
            // swallowed so only tree items are gathered.
            set.add((SymbolNode) comboBox.getSelectedItem());
        } catch (Exception e) {
        }
        tagList.collectCollapsed(set);
        return set;
    }

    /**
     * Without a value field the criteria's own weight is kept, blank text gives -1.0, and a parse
     * failure shows an error dialog and returns 0.
     */
    private double getValue() {
        if (valueField == null) {
            return criteria.getWeight();
        }
        String str = valueField.getText().trim();
        if (str.isEmpty()) {
            return -1.0;
        }
        double value = 0;
        try {
            value = Names.parse(str);
            if (value < 0) {
                // A negative number is rejected here and reported through the general exception
                // handler below.
                throw new IllegalArgumentException(value + labels[13]);
            }
        } catch (ParseException e) {
            String msg1 = Messages.get(labels[5]);
            String msg2 = Messages.format(labels[1], str);
            ErrorDialogs.showErrorDialogWithSource(msg1, context, msg2);
        } catch (Exception e) {
            String msg = Messages.get(labels[2]);
            ErrorDialogs.reportExceptionFrom(context, msg, e);
        }
        return value;
    }

    /**
     * Empty text becomes null, so the Effect receives no label rather than an empty one.
     */
    public String getText() {
        String text = textArea.getText();
        return text == null || text.isEmpty() ? null : text;
    }

    /**
     * These static accessors give package classes, such as the listener created with this panel,
     * read access to its private fields.
     */
    static boolean isEditable(CriteriaPanel target) {
        return target.editable;
    }

    static JCheckBox getCheckBox(CriteriaPanel target) {
        return target.checkBox;
    }

    static JComboBox getComboBox(CriteriaPanel target) {
        return target.comboBox;
    }
}

/*
 * Builds a three-row dialog for a filter's name, value and item summary, and exposes its parts
 * through static accessors for the mouse listeners attached here. The value field is never
 * editable: ConfigToggleListener handles clicks on it and FilterUpdateListener handles clicks on
 * the summary, both working on the dialog through these accessors. The value is kept as a string
 * separate from the field's text.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a named filter of an audit detail: its name, its value (changed through a prompt when
 * the value field is clicked) and its items (chosen in an edit dialog when the summary is clicked).
 */
public class FilterDialog extends JDialog {
    private final JTextField nameField = new JTextField(20);
    private final JTextField valueField = new JTextField(20);
    private final JLabel summaryLabel = new JLabel();
    private final Set<Item> selectedItems = new HashSet<Item>();
    /**
     * Here it only makes the name field read-only; listeners read it through isReadOnly.
     */
    private final boolean readOnly;
    private String value;

    public FilterDialog(Window parent, Session session, AuditDetail detail, String name, String value,
            Set<Item> items, boolean readOnly) {
        super(parent);
        this.readOnly = readOnly;
        // Null is stored as empty text.
        this.value = value == null ? "" : value;
        // Copies the items, so later changes to this set leave the caller's collection as it was;
        // null leaves it empty.
        if (items != null) selectedItems.addAll(items);
        nameField.setText(name);
        nameField.setEditable(!readOnly);
        valueField.setText(this.value);
        valueField.setEditable(false);
        // The summary is described once here from the initial items.
        summaryLabel.setText(TagSet.describe(session, selectedItems));

        valueField.addMouseListener(new ConfigToggleListener(this, detail, parent));
        // parent must not be null, since its graphics configuration is read.
        summaryLabel.addMouseListener(new FilterUpdateListener(this, session, parent.getGraphicsConfiguration()));

        JPanel fields = new JPanel(new GridLayout(3, 1));
        fields.add(nameField);
        fields.add(valueField);
        fields.add(summaryLabel);
        getContentPane().add(fields, BorderLayout.CENTER);
        pack();
        // Sized by pack() first, so the centring uses the final size.
        setLocationRelativeTo(parent);
    }

    static JTextField getNameField(FilterDialog dialog) {
        return dialog.nameField;
    }

    static JTextField getValueField(FilterDialog dialog) {
        return dialog.valueField;
    }

    static JLabel getSummaryLabel(FilterDialog dialog) {
        return dialog.summaryLabel;
    }

    static Set<Item> getSelectedItems(FilterDialog dialog) {
        // The live set, so changes through it alter the dialog's choice in place.
        return dialog.selectedItems;
    }

    static boolean isReadOnly(FilterDialog dialog) {
        return dialog.readOnly;
    }

    static String getValue(FilterDialog dialog) {
        return dialog.value;
    }

    static void setValue(FilterDialog dialog, String value) {
        // Changes only the stored string; valueField keeps its text unless the caller updates it
        // too.
        dialog.value = value;
    }
}

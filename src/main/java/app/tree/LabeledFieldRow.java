/*
 * Lays out form rows on a GridBagLayout: each addRow call takes the next grid row, with the label
 * in column 0 and the field in column 1; addField makes the same call.
 */
package app.tree;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** A form panel: one row per field, its label on the left, the field stretched on the right. */
class LabeledFieldRow extends JPanel {

    private int rows;

    LabeledFieldRow() {
        super(new GridBagLayout());
    }

    void addField(String label, Component field) {
        addRow(label, field);
    }

    void addRow(String label, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        // Post-increment gives the first row index 0 and the next index 1, so rows appear in call
        // order.
        c.gridy = rows++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 5);
        JLabel text = new JLabel(label == null ? "" : label);
        // Linking the label to its field lets a mnemonic on the label focus the field and lets
        // accessibility tools read the two together.
        text.setLabelFor(field);
        add(text, c);
        c.gridx = 1;
        // Only the field column has weight, so it takes all the extra width while labels keep
        // their preferred size.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 0, 2, 2);
        add(field, c);
    }
}

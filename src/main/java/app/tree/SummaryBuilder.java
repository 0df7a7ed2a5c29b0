/*
 * Builds a one-column form of four stacked inputs: a column chooser filled from the session's
 * network status columns, and title, footer and version fields. These fields are prefilled from
 * the session label, getName2 and Compat.getVersion. The caller shows the panel returned by
 * getText, then reads the choices through the getters. The getters read the live widgets, so they
 * reflect whatever the user typed at the moment they are called.
 */
package app.tree;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * What the statistics export ({@link ReportExporter2}) asks before writing: the column the statistics are taken
 * from, and the title, footer and version written with them (proposed from the session).
 */
class SummaryBuilder {

    /**
     * Zero rows means any number of rows, in one column with a 2-pixel vertical gap. The inputs
     * appear in the order they are added below.
     */
    private final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 2));
    private final JComboBox<Column> columnBox;
    private final JTextField titleField;
    private final JTextField footerField;
    private final JTextField versionField;

    SummaryBuilder(Session session) {
        // The columns are copied into a Vector because that is what this JComboBox constructor
        // takes. The list order follows the session's column collection, and the first column
        // starts selected.
        columnBox = new JComboBox<Column>(new Vector<Column>(session.getNetworkStatus().getColumns()));
        titleField = new JTextField(session.getLabel(), 30);
        footerField = new JTextField(session.getName2(), 30);
        versionField = new JTextField(Compat.getVersion(), 30);
        panel.add(columnBox);
        panel.add(titleField);
        panel.add(footerField);
        panel.add(versionField);
    }

    /** @return the form the export shows for confirmation */
    JComponent getText() {
        return panel;
    }

    Column getColumn() {
        // This is null when the combo box has no items.
        return (Column) columnBox.getSelectedItem();
    }

    String getTitle() {
        return titleField.getText();
    }

    String getFooter() {
        return footerField.getText();
    }

    String getVersion() {
        return versionField.getText();
    }
}

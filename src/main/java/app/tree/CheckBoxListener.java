/*
 * Keeps the criteria panel's combo box enabled only while its check box is clear and the panel is
 * not editable.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The effect editor's check box: while it is ticked, the tag box is locked. */
class CheckBoxListener implements ActionListener {

    final CriteriaPanel panel;

    CheckBoxListener(CriteriaPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both conditions are read again on every click, so the combo box's state follows the
        // current panel state.
        CriteriaPanel.getComboBox(panel).setEnabled(!CriteriaPanel.getCheckBox(panel).isSelected() && !CriteriaPanel.isEditable(panel));
    }
}

/*
 * One settings-dialog row, split into label, value and action column components.
 */
package app.tree;

import javax.swing.JComponent;

interface DialogSection {
    public JComponent getLabelPanel();

    public JComponent getValuePanel();

    public JComponent getActionPanel();

    /**
     * SettingsDialog calls this on OK to apply the entered value.
     */
    public void refresh();
}

/*
 * Offers a combo box of the installed look-and-feel names as one row of the settings dialog, with
 * the look now in use preselected. The box and the looks array share indexes, so refresh can map
 * the selected index back to a class name, install it and redraw every open window. The label
 * column shows the current look's description, and the action column is an empty panel.
 */
package app.tree;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Settings row: the look and feel of the windows, applied to all open windows on OK. */
class ChoiceSettingRow implements DialogSection {

    final SettingsDialog owner;
    private final JComboBox<String> box = new JComboBox<>();
    /**
     * Read once at construction; box items are added in this array's order, which refresh relies
     * on to turn a selected index into a class name.
     */
    private final UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();

    ChoiceSettingRow(SettingsDialog owner) {
        this.owner = owner;
        // Compared by class name, since the box holds display names while UIManager reports the
        // installed instance.
        String current = UIManager.getLookAndFeel() == null ? null : UIManager.getLookAndFeel().getClass().getName();
        for (UIManager.LookAndFeelInfo look : looks) {
            box.addItem(look.getName());
            if (look.getClassName().equals(current)) box.setSelectedItem(look.getName());
        }
    }

    @Override
    public JComponent getLabelPanel() {
        return new JLabel(UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getDescription());
    }

    @Override
    public JComponent getValuePanel() {
        return box;
    }

    @Override
    public JComponent getActionPanel() {
        return new JPanel();
    }

    @Override
    public void refresh() {
        int index = box.getSelectedIndex();
        // No selection gives -1, so nothing changes.
        if (index < 0 || index >= looks.length) return;
        try {
            // Skips reinstalling and repainting when the chosen look is already active.
            if (UIManager.getLookAndFeel() != null && UIManager.getLookAndFeel().getClass().getName().equals(looks[index].getClassName())) return;
            UIManager.setLookAndFeel(looks[index].getClassName());
            // Each window's whole component tree is updated so existing components pick up the new
            // UI delegates.
            for (Window window : Window.getWindows()) {
                SwingUtilities.updateComponentTreeUI(window);
            }
        } catch (Exception ex) {
            // A look that cannot be loaded or set is only logged, and the look in use stays.
            AppLogger.logThrowable(ex);
        }
    }
}

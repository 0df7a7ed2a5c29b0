/*
 * A settings-dialog row whose spinner holds a font size. refresh copies that size into the
 * look-and-feel fonts for tables, trees and lists, which only components created afterwards pick
 * up.
 */
package app.tree;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/** Settings row: the size of the tables' and trees' font, used by windows opened afterwards. */
class NumberSettingRow implements DialogSection {

    /**
     * The first key gives the starting value, and all three keys are resized on refresh.
     */
    private static final String[] KEYS = {"Table.font", "Tree.font", "List.font"};

    final SettingsDialog owner;
    private final JSpinner spinner;

    NumberSettingRow(SettingsDialog owner) {
        this.owner = owner;
        Font font = UIManager.getFont(KEYS[0]);
        // Falls back to 12 when the look and feel has no table font; the spinner then ranges from
        // 6 to 48 in steps of 1.
        int size = font == null ? 12 : font.getSize();
        spinner = new JSpinner(new SpinnerNumberModel(size, 6, 48, 1));
    }

    @Override
    public JComponent getLabelPanel() {
        return new JLabel();
    }

    @Override
    public JComponent getValuePanel() {
        return spinner;
    }

    @Override
    public JComponent getActionPanel() {
        return new JPanel();
    }

    @Override
    public void refresh() {
        float size = ((Number) spinner.getValue()).floatValue();
        for (String key : KEYS) {
            Font font = UIManager.getFont(key);
            // Keys without a font stay unset, and fonts already at the chosen size are not
            // replaced, so an unchanged setting puts nothing new into UIManager.
            if (font != null && font.getSize2D() != size) {
                UIManager.put(key, font.deriveFont(size));
            }
        }
    }
}

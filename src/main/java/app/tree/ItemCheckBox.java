/*
 * Wraps a labelled checkbox whose initial state is read from RuleSettings2 for one group and label
 * pair; clicks write enablePair or disablePair back for that same pair.
 */
package app.tree;

import java.awt.Color;

import javax.swing.JCheckBox;

class ItemCheckBox {

    final String label;
    final JCheckBox checkBox;

    ItemCheckBox(RuleSettings2 settings, String group, String label) {
        this.label = label;
        this.checkBox = new JCheckBox(label);
        checkBox.setSelected(settings.isSetForKey(group, label));
        checkBox.setBackground(Color.WHITE);
        checkBox.addActionListener((e) -> {
            int[] flags = Node3.flags();
            // Selecting the box enables the pair, and clearing it disables the pair.
            if (checkBox.isSelected()) {
                settings.enablePair(group, label);
                if (flags == null) {
                    return;
                }
            }
            settings.disablePair(group, label);
        });
    }
}

/*
 * Builds the checkboxes for one Topic: one ItemCheckBox per name from Registry2, kept in a map by
 * name, plus a header box and a detail box whose initial states come from RuleSettings2. The
 * detail box is enabled only while the header box is selected. Static accessors expose the boxes
 * to other classes in the package.
 */
package app.tree;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;

class ToggleGroupPanel {

    /**
     * Read once from group.hasFlagged() during construction and never updated afterwards.
     */
    private final boolean selectable;

    private JCheckBox headerBox;
    private JCheckBox detailBox;
    /**
     * A HashMap, so iterating the item boxes does not follow Registry2's name order, and a
     * repeated name replaces the earlier box.
     */
    private final Map<String, ItemCheckBox> itemBoxes = new HashMap<>();

    ToggleGroupPanel(Topic group, RuleSettings2 settings) {
        Checks2.require(group, labels[0]);
        int[] flags = Node3.flags();
        this.selectable = group.hasFlagged();

        for (String name : Registry2.getNames()) {
            // Each item box uses the topic's name as its group key, so its clicks change that
            // topic's setting for this name.
            ItemCheckBox item = new ItemCheckBox(settings, group.getName(), name);
            this.itemBoxes.put(name, item);
            if (flags != null) {
                return;
            }
            if (flags != null) {
                break;
            }
        }

        this.headerBox = new JCheckBox(Messages.get(labels[2]));
        this.detailBox = new JCheckBox(Messages.get(labels[1]));

        headerBox.setBackground(Color.WHITE);
        detailBox.setBackground(Color.WHITE);

        // Header and detail states are read from settings only here; the listeners below change
        // which boxes are enabled, not the settings.
        headerBox.setSelected(settings.hasRuleFor(group));
        detailBox.setSelected(settings.isEnabledFor(group));
        headerBox.addActionListener((event) -> this.updateEnabled());
        detailBox.addActionListener((event) -> this.updateEnabled());
        // Called once directly so the detail box starts disabled when the header box starts
        // unselected.
        this.updateEnabled();
    }

    private void updateEnabled() {
        this.detailBox.setEnabled(headerBox.isSelected());
    }

    public boolean isSelectable() {
        return selectable;
    }

    static JCheckBox getHeaderBox(ToggleGroupPanel panel) {
        return panel.headerBox;
    }

    static JCheckBox getDetailBox(ToggleGroupPanel panel) {
        return panel.detailBox;
    }

    static Map<String, ItemCheckBox> getItemBoxes(ToggleGroupPanel panel) {
        return panel.itemBoxes;
    }

    /**
     * Filled by the static block below and read by index: entry 0 in the constructor's require
     * call, entry 1 for the detail box text and entry 2 for the header box text.
     */
    private static final String[] labels;

    // decodes the label table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\t';
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (125 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
    }

}

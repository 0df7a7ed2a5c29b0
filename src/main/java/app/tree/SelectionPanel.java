/*
 * Builds a white settings panel, laid out with StackLayout, from a Session's filter settings. It
 * shows a heading, two groups of three rule checkboxes (PILAR and NIST), and one block per visible
 * Topic holding a header box, an optional detail box and item boxes for that topic's tagged keys.
 * The constructor fills entries before building the panel, because panel building looks each block
 * up by topic name. applySelections later copies the box states back into the settings object and
 * invalidates it.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectionPanel {
    private final RuleSettings2 model;
    private JPanel panel;

    private final RuleCheckBoxes pilarGroup;
    private final RuleCheckBoxes nistGroup;
    /**
     * Per-topic checkbox groups keyed by topic name. Filled in the constructor and read by both
     * panel building and applySelections.
     */
    private final Map<String, ToggleGroupPanel> entries = new HashMap<>();
    /**
     * Label texts and layout keys filled by the static block below; panel building indexes them 0
     * to 7.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        // Each char of a chunk is XORed with key ^ mask, where mask cycles through seven values by
        // position. key changes for the second packed part.
        int key = 12;
        boolean secondPart = false;
        // Chunks are read in turn: offset++ skips the length char, the next chunkLength chars form
        // one string, and the char right after them gives the next chunk's length.
        if (packedLength == 0) strings = decoded; else
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Strings are interned and stored in order, so the second part keeps filling decoded
            // where the first part stopped.
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Once the second part is used up, the filled array becomes strings and the loop ends.
            if (secondPart) {
                strings = decoded;
                break;
            }
            // the remaining strings are packed separately with another key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0010';
            offset = -1;
            key = 125;
            secondPart = true;
        }
    }

    public SelectionPanel(Session session) {
        model = session.getFilterSet();
        pilarGroup = new RuleCheckBoxes(model, Method.PILAR);
        nistGroup = new RuleCheckBoxes(model, Method.NIST);
        // Each visible topic gets its own group keyed by name, and a later topic with the same
        // name replaces the earlier one.
        for (Topic item : Session2.getVisibleItems()) {
            ToggleGroupPanel panel = new ToggleGroupPanel(item,model);
            entries.put(item.getName(),panel);
        }
        // Must run after entries is filled, since panel building fetches each topic's group from
        // it.
        panel = applyRowSelection();
    }

    private JPanel applyRowSelection() {
        JPanel temp = new JPanel(new StackLayout());
        temp.setBackground(Color.WHITE);
        // When strings[1] is present, it serves as a format pattern filled with a text resource
        // and the session's user, server and base name.
        temp.add("", new JLabel((strings[1] == null ? "" : String.format(strings[1],TextResources.get(strings[2]),Session2.getUser(),Session2.getServer(),Session2.getBaseName()))));
        temp.add("", new JLabel(strings[3]+TextResources.get(strings[0])));
        temp.add(strings[4],new JLabel());
        addBox(temp, RuleCheckBoxes.getFirstBox(pilarGroup));
        addBox(temp, RuleCheckBoxes.getSecondBox(pilarGroup));
        addBox(temp, RuleCheckBoxes.getThirdBox(pilarGroup));
        temp.add("", new JLabel(strings[6]+TextResources.get(strings[5])));
        temp.add(strings[7], new JLabel());
        addBox(temp, RuleCheckBoxes.getFirstBox(nistGroup));
        addBox(temp, RuleCheckBoxes.getSecondBox(nistGroup));
        addBox(temp, RuleCheckBoxes.getThirdBox(nistGroup));
        for (Topic item : Session2.getVisibleItems()) {
            ToggleGroupPanel group = entries.get(item.getName());
            temp.add("", new JLabel(item.toString()));
            temp.add(strings[7],new JLabel());
            addBox(temp,ToggleGroupPanel.getHeaderBox(group));
            // The detail box is added only for selectable groups, yet applySelections reads it for
            // every group.
            if (group.isSelectable()) {
                addBox(temp, ToggleGroupPanel.getDetailBox(group));
            }
            // Only keys named by the topic's tags get a box on the panel; the group's other item
            // boxes are never added.
            Set<String> referenced = new HashSet<>();
            for (Rule quest : item.getTags()) {
                referenced.add(quest.getKey());
            }
            for (String code : sortedNames(ToggleGroupPanel.getItemBoxes(group).keySet())) {
                ItemCheckBox box = ToggleGroupPanel.getItemBoxes(group).get(code);
                // Skips null boxes, and skips the default entry (matched ignoring case) when
                // RuleRegistry does not enable the topic.
                if ((box == null) || (code.equalsIgnoreCase(Registry2.DEFAULT_ENTRY.getName()) &&
                        !RuleRegistry.isEnabled(item))) {
                    continue;
                }
                if (referenced.contains(code)) {
                    addBox(temp, box.checkBox);
                }
            }
        }
        return temp;
    }

    /**
     * Sorts names in case-sensitive natural String order, then moves the default entry to the
     * front by exact match. With d as the default name, {c, d, a} sorts to [a, c, d] and becomes
     * [d, a, c].
     */
    private List<String> sortedNames(Set<String> values) {
        List<String> names = new ArrayList<>(values);
        Collections.sort(names);
        if (names.remove(Registry2.DEFAULT_ENTRY.getName())) {
            names.add(0,Registry2.DEFAULT_ENTRY.getName());
        }
        return names;
    }

    private static void addBox(JPanel panel, JCheckBox box) {
        panel.add(box);
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Always true, so the panel places no requirement on the choices.
     */
    public boolean isComplete() {
        return true;
    }

    /**
     * Writes back every group in entries, including item boxes that were never added to the panel,
     * then calls invalidate on the model.
     */
    public void applySelections() {
        for (String groupName : entries.keySet()) {
            ToggleGroupPanel group = entries.get(groupName);
            // The header box sets the group's enabled flag, the detail box its per-key flag, and
            // each item box a flag for its group and label pair.
            model.setEnabled(groupName,ToggleGroupPanel.getHeaderBox(group).isSelected());
            model.setEnabledForKey(groupName, ToggleGroupPanel.getDetailBox(group).isSelected());
            for (String itemName : ToggleGroupPanel.getItemBoxes(group).keySet()) {
                ItemCheckBox itemCheck = ToggleGroupPanel.getItemBoxes(group).get(itemName);
                model.setPairFlag(groupName,itemCheck.label,itemCheck.checkBox.isSelected());
            }
        }
        model.invalidate();
    }

    public void refresh() {
    }

}

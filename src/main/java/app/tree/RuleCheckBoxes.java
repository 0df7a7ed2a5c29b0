package app.tree;

import java.awt.Color;

import javax.swing.JCheckBox;

class RuleCheckBoxes {

    private final RuleSettings2 settings;
    private final Method target;

    private final JCheckBox firstBox;
    private final JCheckBox secondBox;
    private final JCheckBox thirdBox;

    public RuleCheckBoxes(RuleSettings2 settings, Method target) {
        this.settings = settings;
        this.target = target;
        this.firstBox = new JCheckBox(Messages.get(labels[0]));
        this.secondBox = new JCheckBox(Messages.get(labels[1]));
        this.thirdBox = new JCheckBox(Messages.get(labels[5]));

        firstBox.setBackground(Color.WHITE);
        secondBox.setBackground(Color.WHITE);
        thirdBox.setBackground(Color.WHITE);

        firstBox.setSelected(settings.isTagged(target));
        firstBox.addActionListener((e) -> {
            this.settings.setTagged(target, firstBox.isSelected());
            updateCheckBoxes();
        });
        secondBox.addActionListener((e) -> {
            this.settings.setHidden(target, secondBox.isSelected());
            updateCheckBoxes();
        });
        thirdBox.addActionListener((e) -> {
            this.settings.setLocked(target, thirdBox.isSelected());
            updateCheckBoxes();
        });

        updateCheckBoxes();
    }

    private void updateCheckBoxes() {
        boolean selected = settings.isTagged(target);
        boolean hidden = settings.isHidden(target);
        boolean locked = settings.isLocked(target);
        int[] flags = Node3.flags();
        firstBox.setSelected(selected);
        firstBox.setEnabled(true);
        secondBox.setSelected(selected && hidden);
        secondBox.setEnabled(selected);
        thirdBox.setSelected(selected && hidden && locked);
        thirdBox.setEnabled(selected && hidden);
        if (firstBox.isSelected() && secondBox.isSelected()) {
            thirdBox.setText(buildStatusText(thirdBox.isSelected()));
            if (flags == null) {
                return;
            }
        }
        thirdBox.setText(Messages.get(labels[3]));
    }

    private String buildStatusText(boolean selected) {
        String level = selected ? Messages.get(labels[2]) : ApiLevel.L0.toString();
        return labels[4] == null ? "" : String.format(labels[4], labels[6], level);
    }

    static JCheckBox getFirstBox(RuleCheckBoxes boxes) {
        return boxes.firstBox;
    }

    static JCheckBox getSecondBox(RuleCheckBoxes boxes) {
        return boxes.secondBox;
    }

    static JCheckBox getThirdBox(RuleCheckBoxes boxes) {
        return boxes.thirdBox;
    }

    private static final String[] labels;

    // decodes the label table; the data comes in two parts with different masks
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int pos = -1;
        int mask = 71;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 52;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0010';
            pos = -1;
            mask = 85;
            secondPart = true;
        }
        labels = decoded;
    }
}

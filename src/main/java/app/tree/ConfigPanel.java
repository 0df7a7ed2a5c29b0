/*
 * Editor panel bound to one item. The constructor fills the name and notes from the item, adds one
 * unlabelled row per field, then loads the stored settings through refreshSettings. The Refresh
 * button's action is given this panel. Callers read the edits back through the getters, which trim
 * the single-line text fields. Nothing in this class writes back to the item.
 */
package app.tree;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/** The extended item editor: name, notes and the item's settings; Refresh shows the stored settings again. */
class ConfigPanel extends LabeledFieldRow {

    private final Session session;
    private final TreeNode3 node;
    /**
     * Source of the initial name and notes and of the settings that refreshSettings shows.
     */
    private final EditModel item;
    private final JTextField nameField = new JTextField(30);
    private final JTextArea notesArea = new JTextArea(4, 30);
    private final JTextField modeField = new JTextField(20);
    private final JTextField speedField = new JTextField(20);
    private final JTextField colorField = new JTextField(20);
    private final JTextField shapeField = new JTextField(20);
    private final JTextField themeField = new JTextField(20);
    private final JComboBox<LevelOption> levelBox = new JComboBox<>(LevelOption.values());
    private final JComboBox<LevelOption> secondLevelBox = new JComboBox<>(LevelOption.values());
    private final JComboBox<LevelOption> thirdLevelBox = new JComboBox<>(LevelOption.values());
    /**
     * Each of the three spinners runs from 0 to Integer.MAX_VALUE in steps of 1, so negative
     * values can't be entered.
     */
    private final JSpinner statA = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner statB = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    private final JSpinner statC = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

    ConfigPanel(Session session, TreeNode3 node, EditModel item) {
        this.session = session;
        this.node = node;
        this.item = item;
        // Name and notes come from the item here, and refreshSettings never touches them, so they
        // are not reloaded later.
        nameField.setText(item.getName());
        notesArea.setText(item.getDescription());
        // Wraps at word boundaries, so long notes stay within the 30-column area inside the scroll
        // pane.
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        addRow("", nameField);
        addRow("", new JScrollPane(notesArea));
        addRow("", modeField);
        addRow("", speedField);
        addRow("", colorField);
        addRow("", shapeField);
        addRow("", themeField);
        addRow("", levelBox);
        addRow("", secondLevelBox);
        addRow("", thirdLevelBox);
        addRow("", statA);
        addRow("", statB);
        addRow("", statC);
        addRow("", new JButton(new RefreshAction2(this)));
        // Runs after every row is built, so every field it fills already exists.
        refreshSettings(this);
    }

    /** Shows the item's stored settings in the fields. */
    static void refreshSettings(ConfigPanel panel) {
        Settings s = panel.item.getSettings();
        // With no stored settings, the fields keep what they already show; on first open that
        // means empty text and each box's initial selection.
        if (s == null) return;
        panel.modeField.setText(s.getMode());
        panel.speedField.setText(s.getSpeed());
        panel.colorField.setText(s.getColor());
        panel.shapeField.setText(s.getShape());
        panel.themeField.setText(s.getTheme());
        panel.levelBox.setSelectedItem(s.getLevel());
        panel.secondLevelBox.setSelectedItem(s.getSecondLevel());
        panel.thirdLevelBox.setSelectedItem(s.getThirdLevel());
        panel.statA.setValue(s.getStatA());
        panel.statB.setValue(s.getStatB());
        panel.statC.setValue(s.getStatC());
    }

    /**
     * The name is trimmed, but the notes are returned as typed, keeping their line breaks and
     * outer spaces.
     */
    String getNameText() { return nameField.getText().trim(); }
    String getNotesText() { return notesArea.getText(); }
    String getSelectedMode() { return modeField.getText().trim(); }
    String getSelectedSpeed() { return speedField.getText().trim(); }
    String getSelectedColor() { return colorField.getText().trim(); }
    String getSelectedShape() { return shapeField.getText().trim(); }
    String getSelectedTheme() { return themeField.getText().trim(); }
    /**
     * getSelectedItem returns Object, so a cast is needed; the result is null when the box has no
     * selection.
     */
    LevelOption getSelectedLevel() { return (LevelOption) levelBox.getSelectedItem(); }
    LevelOption getSelectedSecondLevel() { return (LevelOption) secondLevelBox.getSelectedItem(); }
    LevelOption getSelectedThirdLevel() { return (LevelOption) thirdLevelBox.getSelectedItem(); }
    /**
     * The spinner's value is read through Number and narrowed to int, within the model's range of
     * 0 to Integer.MAX_VALUE.
     */
    int getSelectedStatA() { return ((Number) statA.getValue()).intValue(); }
    int getSelectedStatB() { return ((Number) statB.getValue()).intValue(); }
    int getSelectedStatC() { return ((Number) statC.getValue()).intValue(); }
}

package app.tree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class SettingsDialog {
    private Set<DialogSection> sections;
    private JDialog dialog;
    private JFrame owner;
    private final DialogCallback callback;
    private String heading;
    private static final String[] textPool;

    static {
        String[] table = new String[6];
        int next = unpack(table, 0, "", '\u0005', 44);
        unpack(table, next, "", '\u0006', 24);
        textPool = table;
    }

    public SettingsDialog(JFrame owner, Session context, DialogCallback listener) {
        StringTable.startLoading();
        this.owner = owner;
        this.callback = listener;
        this.heading = AppEdition.getModeLabel();
        if (context != null) {
            this.heading = this.heading + textPool[5] + context.toString();
        }
        this.heading = this.heading + ErrorDialogs.getApplicationName();
    }

    public void show() {
        this.dialog = new JDialog(this.owner, this.heading);
        this.dialog.setDefaultCloseOperation(2);
        Container contentPane = this.dialog.getContentPane();
        JPanel mainPanel = this.buildContent();
        contentPane.add(mainPanel, textPool[4]);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new OkAction(this));
        toolbar.add(new CancelAction(this));
        contentPane.add(toolbar, textPool[0]);
        this.dialog.pack();
        this.dialog.setVisible(true);
    }

    private JPanel buildContent() {
        JPanel root = new JPanel(new BorderLayout());
        root.setBorder(BorderFactory.createEmptyBorder(20, 20, 2, 20));
        JPanel labelsColumn = new JPanel();
        labelsColumn.setLayout(new GridLayout(0, 1));
        root.add(labelsColumn, textPool[2]);
        JPanel valuesColumn = new JPanel();
        valuesColumn.setLayout(new GridLayout(0, 1));
        root.add(valuesColumn, textPool[3]);
        JPanel actionsColumn = new JPanel();
        actionsColumn.setLayout(new GridLayout(0, 1));
        root.add(actionsColumn, textPool[1]);
        List<DialogSection> entries = new ArrayList<DialogSection>();
        this.sections = new HashSet<DialogSection>();
        ChoiceSettingRow choiceRow = new ChoiceSettingRow(this);
        this.sections.add(choiceRow);
        entries.add(choiceRow);
        NumberSettingRow numberRow = new NumberSettingRow(this);
        this.sections.add(numberRow);
        entries.add(numberRow);
        for (DialogSection section : entries) {
            labelsColumn.add(section.getLabelPanel());
            valuesColumn.add(section.getValuePanel());
            actionsColumn.add(section.getActionPanel());
        }
        return root;
    }

    static Set getSections(SettingsDialog settingsDialog) {
        return settingsDialog.sections;
    }

    static JFrame getOwner(SettingsDialog settingsDialog) {
        return settingsDialog.owner;
    }

    static JDialog getDialog(SettingsDialog settingsDialog) {
        return settingsDialog.dialog;
    }

    /** OK: every section takes its entered value, the dialog closes. */
    static void accept(SettingsDialog settingsDialog) {
        for (DialogSection section : settingsDialog.sections) {
            section.refresh();
        }
        settingsDialog.dialog.dispose();
        if (settingsDialog.callback != null) settingsDialog.callback.onResult(0);
    }

    static void cancel(SettingsDialog settingsDialog) {
        settingsDialog.dialog.dispose();
        if (settingsDialog.callback != null) settingsDialog.callback.onResult(1);
    }

    static DialogCallback getCallback(SettingsDialog settingsDialog) {
        return settingsDialog.callback;
    }

    // Decodes length-prefixed, XOR-masked strings from packed into table; returns the next free index.
    private static int unpack(String[] table, int index, String packed, char firstLength, int key) {
        if (packed.isEmpty()) return index;
        int[] mask = {80, 40, 48, 14, 108, 126, 80};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ mask[i % 7];
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}

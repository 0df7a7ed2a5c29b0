/*
 * Opens a modal OK/Cancel dialog to edit an EditModel and commits the changes to the session's
 * AuditDetail. showEditor picks the settings editor when the item has settings, the date editor
 * when it has only a record, and the settings editor otherwise. Both editors repeat the dialog
 * until the entered name is non-empty and not held by a different item. They then rename the item,
 * store its description, register it if absent and copy each panel selection onto its record or
 * settings. Cancel returns false and leaves the item unchanged.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ItemEditor {

    public static boolean showEditor(Session session, TreeNode3 selectedNode, EditModel item, GraphicsConfiguration gc) {
        if (item.getSettings() != null) {
            return showExtendedEditor(session, selectedNode, item, gc);
        } else if (item.getRecord() != null) {
            return showDateEditor(session, selectedNode, item, gc);
        }

        return showExtendedEditor(session, selectedNode, item, gc);
    }

    static boolean showDateEditor(Session session, TreeNode3 selectedNode, EditModel item, GraphicsConfiguration gc) {
        boolean accepted = false;

        AuditDetail model = session.getAuditDetail();

        RecordEditPanel ePanel = new RecordEditPanel(session, selectedNode, item);

        JScrollPane scrollPane = new JScrollPane(ePanel);

        scrollPane.setPreferredSize(Strings.scaledSize(ePanel, 90, 80));
        ErrorDialogs.applyDialogDefaults();

        JFrame framePanel = Messages.frameFor(gc);
        // The same panel is shown again on each pass, so text typed before a rejected OK survives;
        // a rejected name reopens the dialog with no message.
        while (!accepted) {
            int result =
                    JOptionPane.showConfirmDialog(
                            framePanel,
                            scrollPane,
                            Messages.localize(labels[0]),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE,
                            null);
            // Any result other than OK, including closing the window, returns false before
            // anything is changed.
            if (result != JOptionPane.OK_OPTION) {
                return false;
            }
            String newName = ePanel.getEnteredName();

            if (newName == null || newName.isEmpty()) {
                accepted = false;
            } else {
                EditModel foundItem = model.findItem(newName);
                // Finding the item itself is accepted, so keeping the current name passes, while a
                // name taken by another item does not.
                accepted = foundItem == null || foundItem == item;
            }
        }

        // User accepted OK - update item info
        String newName = ePanel.getEnteredName();
        // The old entry is removed while the item still carries its old name, so renaming A to B
        // removes it under A and, once findItem misses B below, adds it under B with a change
        // notice.
        if (!newName.equals(item.getName())) {
            model.removeItem(item.getName());
            item.setName(newName);
        }
        item.setDescription(ePanel.getDescription());

        EditModel mi = model.findItem(item.getName());
        // Only an item that the model does not yet hold under its current name is added and
        // reported through Logger.notifyChanged; an edit that keeps the name adds nothing.
        if (mi == null) {
            model.addItem(item);
            Logger.notifyChanged();
        }

        // Record fields are set after the model update, taken straight from the panel's current
        // selections.
        Record record = item.getRecord();

        record.setType(ePanel.getSelectedType());
        record.setCategory(ePanel.getSelectedCategory());
        record.setStatus(ePanel.getSelectedStatus());
        record.setLevel(ePanel.getSelectedLevel());
        record.setScope(ePanel.getSelectedScope());
        record.setMode(ePanel.getSelectedMode());
        record.setKind(ePanel.getSelectedKind());
        record.setState(ePanel.getSelectedState());
        record.setRegion(ePanel.getSelectedRegion());

        return true;
    }

    static boolean showExtendedEditor(Session session, TreeNode3 selectedNode, EditModel item, GraphicsConfiguration gc) {
        boolean accepted = false;

        AuditDetail model = session.getAuditDetail();

        ConfigPanel ePanel = new ConfigPanel(session, selectedNode, item);

        JScrollPane scrollPane = new JScrollPane(ePanel);

        scrollPane.setPreferredSize(Strings.scaledSize(ePanel, 90, 80));
        ErrorDialogs.applyDialogDefaults();

        JFrame framePanel = Messages.frameFor(gc);
        while (!accepted) {
            int result =
                    JOptionPane.showConfirmDialog(
                            framePanel,
                            scrollPane,
                            Messages.localize(labels[1]),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE,
                            null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            }
            String newName = ePanel.getNameText();

            if (newName == null || newName.isEmpty()) {
                accepted = false;
            } else {
                EditModel foundItem = model.findItem(newName);
                accepted = foundItem == null || foundItem == item;
            }
        }

        // User accepted OK - update item info
        String newName = ePanel.getNameText();
        if (!newName.equals(item.getName())) {
            model.removeItem(item.getName());
            item.setName(newName);
        }
        item.setDescription(ePanel.getNotesText());

        EditModel mi = model.findItem(item.getName());
        if (mi == null) {
            model.addItem(item);
            Logger.notifyChanged();
        }

        // Every panel selection overwrites the matching settings field, whether the user changed
        // it or not.
        Settings settings = item.getSettings();

        settings.setMode(ePanel.getSelectedMode());
        settings.setSpeed(ePanel.getSelectedSpeed());
        settings.setColor(ePanel.getSelectedColor());
        settings.setShape(ePanel.getSelectedShape());
        settings.setTheme(ePanel.getSelectedTheme());
        settings.setLevel(ePanel.getSelectedLevel());
        settings.setSecondLevel(ePanel.getSelectedSecondLevel());
        settings.setThirdLevel(ePanel.getSelectedThirdLevel());
        settings.setStatA(ePanel.getSelectedStatA());
        settings.setStatB(ePanel.getSelectedStatB());
        settings.setStatC(ePanel.getSelectedStatC());

        return true;
    }

    private static final String[] labels;

    static {
        var parts = new String[2];
        String data = "";
        int count = 0;
        int chunkSize = 3;
        int offset = -1;
        // The first chunk is three chars long, and each later chunk is preceded by a char holding
        // its length; starting offset at -1 lets the increment step past that char.
        while (data.length() > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkSize).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 126; break;
                    case 1: mask = 86; break;
                    case 2: mask = 86; break;
                    case 3: mask = 101; break;
                    case 4: mask = 90; break;
                    case 5: mask = 110; break;
                    default: mask = 43; break;
                }
                // Each char is XORed with 97 and a mask that cycles every seven positions,
                // restarting with each chunk.
                chars[j] ^= 97 ^ mask;
                j++;
            } while (j < chars.length);
            parts[count++] = new String(chars).intern();
            offset += chunkSize;
            if (offset >= data.length()) {
                break;
            }
            // The length of the next chunk is stored in front of it
            chunkSize = data.charAt(offset);
        }
        labels = parts;
    }
}

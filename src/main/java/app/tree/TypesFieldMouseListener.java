/*
 * On a click, opens a HandleTreePanel over the dialog's current tag set in an OK/Cancel dialog.
 * When the dialog is editable and the user confirms, it replaces the set's contents with the
 * chosen tags, refreshes the types field text and marks the dialog modified.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** A click on the folder dialog's types field lets the user choose the folder's types (tags). */
class TypesFieldMouseListener extends MouseAdapter {

    final RecordEditDialog owner;
    private final Session store;

    TypesFieldMouseListener(RecordEditDialog owner, Session store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mouseClicked(MouseEvent e) {
        Set<Tag> selected = RecordEditDialog.getSelectedTypes(owner);
        boolean readOnly = RecordEditDialog.isReadOnly(owner);
        HandleTreePanel panel = new HandleTreePanel(store, selected, readOnly);
        int answer = JOptionPane.showConfirmDialog(RecordEditDialog.getDialog(owner), new JScrollPane(panel),
                RecordEditDialog.getTitle(owner), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // A read-only dialog still shows the panel, but nothing is written back whichever button
        // is pressed.
        if (readOnly || answer != JOptionPane.OK_OPTION) return;
        // Clearing first makes the set hold exactly the chosen tags, so an empty choice leaves it
        // empty.
        selected.clear();
        selected.addAll(panel.getChosen());
        RecordEditDialog.getTypesField(owner).setText(TagSet.describe(store, selected));
        RecordEditDialog.notifyModified(owner);
    }
}

/*
 * Paste command for the main window and record windows. A focused text component always takes the
 * clipboard first. Otherwise, in a main window whose current view is an item table, the items held
 * in the window's selection are restored into that table and added to its list. Failing that, a
 * focused table gets the clipboard through the shared table transfer. A record window has no main
 * window, so only the text and table cases can apply there.
 */
package app.tree;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Pastes: in a view window the copied or cut items come back into the view
 * and its list of picked items; in a text field or a table the clipboard.
 */
class PasteAction extends AbstractAction {
    private final MainWindow window;

    PasteAction(MainWindow window) {
        Messages.register(this);
        this.window = window;
    }

    /**
     * A record window leaves the owner null, so actionPerformed never reaches the item-table
     * branch for it.
     */
    PasteAction(RecordWindow window) {
        Messages.register(this);
        this.window = null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The permanent focus owner is used, not the temporary one, so a menu or button that
        // briefly takes focus while the action fires does not hide the field or table the user was
        // working in.
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (focus instanceof JTextComponent) {
            ((JTextComponent) focus).paste();
            return;
        }
        BasePanel view = window == null ? null : window.getCurrentView();
        ItemSelection selection = window == null ? null : MainWindow.getSelection(window);
        // The item table is only changed when there is a selection and the window is not
        // read-only; in every other case control falls through to the table check.
        if (view instanceof ItemTable && selection != null && !MainWindow.isReadOnly(window)) {
            ItemTable table = (ItemTable) view;
            // The items are restored into the view before they are added to its list, and the
            // table is marked dirty last so the change counts as unsaved.
            table.restore(selection.getItems());
            table.addToList(selection.getItems());
            table.setDirty(true);
        } else if (focus instanceof JTable) {
            TableTransfer.paste((JTable) focus);
        }
    }
}

/*
 * Copy command with three modes, set by the constructor. A text listener makes it copy a word from
 * that text component. A MainWindow lets it copy the current view's items. Otherwise it copies
 * from whatever holds the keyboard focus. actionPerformed checks these in a fixed order: a focused
 * text field wins over the view, and the view's items win over a focused table.
 */
package app.tree;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Copies: in a view window the selected items (kept for pasting, their names
 * on the clipboard); in a text field its selection, or the word that was
 * clicked; in a table the selected block of cells.
 */
class CopyAction extends AbstractAction {
    private final MainWindow window;
    private final TextSelectionMouseListener text;

    CopyAction(MainWindow window) {
        Messages.register(this);
        this.window = window;
        this.text = null;
    }

    CopyAction(RecordWindow window) {
        Messages.register(this);
        // Without a MainWindow no view is consulted, so only the focused text field and table
        // cases apply.
        this.window = null;
        this.text = null;
    }

    CopyAction(TextSelectionMouseListener text) {
        Messages.register(this);
        this.window = null;
        this.text = text;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (text != null) {
            copyWord();
            return;
        }
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        if (focus instanceof JTextComponent) {
            ((JTextComponent) focus).copy();
            return;
        }
        BasePanel view = window == null ? null : window.getCurrentView();
        if (view instanceof ItemTable) {
            List<Item> items = ((ItemTable) view).getSelectedItems();
            // The items are stored in the window first so that a later paste gets the items
            // themselves; the clipboard only receives their names, one per line with a trailing
            // newline.
            MainWindow.setSelection(window, new ItemSelection(items));
            StringBuilder names = new StringBuilder();
            for (Item item : items) {
                names.append(item.getName()).append('\n');
            }
            toClipboard(names.toString());
        } else if (focus instanceof JTable) {
            TableTransfer.copy((JTable) focus);
        }
    }

    private void copyWord() {
        JTextComponent component = TextSelectionMouseListener.getComponent(text);
        String selected = component.getSelectedText();
        // With no selection, the word at the recorded mouse press is used instead; when neither
        // exists, nothing is copied.
        if (selected == null && TextSelectionMouseListener.getPressPoint(text) != null) {
            int offset = component.viewToModel(TextSelectionMouseListener.getPressPoint(text));
            selected = TextSelectionMouseListener.findWordAt(text, component, offset);
        }
        if (selected != null) {
            toClipboard(selected);
        }
    }

    private static void toClipboard(String value) {
        StringSelection selection = new StringSelection(value);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}

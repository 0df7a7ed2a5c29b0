/*
 * Tools action that asks for a text and passes it, trimmed, to the current item table's find.
 * Views that are not an ItemTable are ignored without a message.
 */
package app.tree;

import javax.swing.JOptionPane;

/** Tools menu: selects the rows whose item's title contains a text. */
class FindAction extends ViewAction {

    FindAction(MainWindow owner) {
        super(owner);
    }

    @Override
    void perform(BasePanel view) {
        if (!(view instanceof ItemTable)) {
            return;
        }
        // The window title is used as the prompt.
        String text = JOptionPane.showInputDialog(owner.frame, owner.title);
        // Null means the dialog was cancelled, and nothing is searched.
        if (text != null) {
            ((ItemTable) view).find(text.trim());
        }
    }
}

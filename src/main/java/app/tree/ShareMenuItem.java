/*
 * Row pop-up entry that puts the chosen item's name on the system clipboard as plain text.
 */
package app.tree;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/** Row menu: copies the name of the row's item to the clipboard. */
class ShareMenuItem extends RowMenuItem {

    ShareMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        // With no item under the menu, the clipboard is left as it was.
        if (item == null) {
            return;
        }
        StringSelection text = new StringSelection(item.getName());
        // The selection is passed as its own owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
    }
}

/*
 * On a mouse press, opens an EditDialog seeded with the owner's name text, session and current
 * selection. If the dialog is editable and confirmed, the shared selection collection is replaced
 * in place. The preview text is refreshed either way.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectionClickHandler extends MouseAdapter {
    final ItemDialog owner;
    SelectionClickHandler(ItemDialog outer) {
        this.owner = outer;
    }
    @Override public void mousePressed(MouseEvent e) {
        EditDialog dlg = new EditDialog(ItemDialog.getNameField(owner).getText(), ItemDialog.getSession(owner), ItemDialog.getSelected(owner), ItemDialog.isReadOnly(owner), Messages.describeEvent(e));
        // In read-only mode the short-circuit means showDialog is never called, so the selection
        // stays unchanged.
        if (!ItemDialog.isReadOnly(owner) && dlg.showDialog()) {
            ItemDialog.getSelected(owner).clear();
            ItemDialog.getSelected(owner).addAll(dlg.getResult());
        }
        ItemDialog.getPreview(owner).setText(TagSet.describe(ItemDialog.getSession(owner), ItemDialog.getSelected(owner)));
    }
}

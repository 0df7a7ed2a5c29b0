/*
 * On any mouse click, builds a fresh popup menu that lists the owner's items by their string form.
 * Choosing an entry calls selectColumn on the owner with that entry's position. The constructor's
 * second argument is not kept.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A click on the record window's path field offers its columns to choose from. */
class OpenDialogListener extends MouseAdapter {

    final RecordWindow owner;

    OpenDialogListener(RecordWindow owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < owner.getItems().size(); i++) {
            // Copied to a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            JMenuItem item = new JMenuItem(String.valueOf(owner.getItems().get(i)));
            item.addActionListener(a -> owner.selectColumn(index));
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}

/*
 * Shows a two-item popup menu on right presses over a Selection's component. The menu is built
 * once per listener.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class SelectionPopupListener extends MouseAdapter {

    final Selection owner;
    private final JPopupMenu popup;

    SelectionPopupListener(Selection selection, List list) {

        this.owner = selection;
        this.popup = new JPopupMenu();

        popup.add(new JMenuItem(new PopupAction(this.owner, null)));
        popup.add(new JMenuItem(new PopupListAction(this.owner, list, null)));
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // The event is stored on every press, before the button check, so left presses also
        // replace the recorded event.
        Selection.setLastEvent(this.owner, mouseEvent);

        if (!SwingUtilities.isRightMouseButton(Selection.getLastEvent(this.owner))) return;
        // The popup opens at the component's top-left corner, not at the pointer position.
        popup.show(Selection.getLastEvent(this.owner).getComponent(), 0, 0);
    }
}

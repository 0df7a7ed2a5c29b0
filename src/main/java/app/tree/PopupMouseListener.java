/*
 * Shows a two-item popup menu for an ItemTable. The menu is built once and reused, and every press
 * goes to ItemTable.handlePress whatever the button.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class PopupMouseListener extends MouseAdapter
{
    private final JPopupMenu menu = new JPopupMenu();

    final ItemTable owner;

    PopupMouseListener(final ItemTable owner2, final List primary)
    {
        owner = owner2;
        menu.add(new JMenuItem(new ClearSelectionAction(owner2)));
        menu.add(new JMenuItem(new AddToListAction(owner2, primary)));
    }

    @Override
    public void mousePressed(final MouseEvent e)
    {
        ItemTable.handlePress(owner, e);

        if (!SwingUtilities.isRightMouseButton(e))
        {
            return;
        }

        // The menu opens at the component's top-left corner (0, 0), not at the click point.
        menu.show(e.getComponent(), 0, 0);
    }
}

/*
 * Clears the sub-menu and adds one entry per child of the node, copying the child's title, icon
 * and enabled flag into a new JMenuItem.
 */
package app.tree;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Fills a pop-up sub-menu with the contents of a node: one entry, with its icon, for each child.
 */
final class MenuPopulator {

    static void populate(JMenu menu, Node2 node, Object context) {
        menu.removeAll();
        if (node != null) {
            for (Node2 child : Node2.getChildren(node)) {
                JMenuItem entry = new JMenuItem(child.getTitle(), child.getIcon());
                entry.setEnabled(child.isEnabled());
                menu.add(entry);
            }
        }
        // A null node or a node without children leaves the menu empty, so the menu is disabled
        // rather than opening blank.
        menu.setEnabled(menu.getItemCount() > 0);
    }
}

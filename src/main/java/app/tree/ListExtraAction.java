/*
 * Clears the stored recent list, then removes from the clicked item's menu every component except
 * that item.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Last entry of the recent list: clears the list of recent documents and folders, and the menu's entries. */
class ListExtraAction extends AbstractAction {
    final MainWindow2 owner;

    ListExtraAction(MainWindow2 owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RecentItems.clearRecent();
        // Only a menu-item source has a parent menu to strip; from any other source only the
        // stored list is cleared.
        if (e.getSource() instanceof JMenuItem) {
            Container menu = ((JMenuItem) e.getSource()).getParent();
            for (Component entry : menu.getComponents()) {
                // getComponents returns an array, so removing entries does not disturb the loop;
                // keeping the source leaves this clear entry alone in the menu.
                if (entry != e.getSource()) {
                    menu.remove(entry);
                }
            }
        }
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Last entry of the recent list: clears the list of recent documents and folders. */
class ListExtraAction extends AbstractAction {
    final MainWindow2 owner;

    ListExtraAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RecentItems.clearRecent();
    }
}

/*
 * Lets the user pick a template file, records it as a recent entry and exports through it, as
 * choosing an entry already on the list would.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Navigator entry: exports through a template chosen from a file; it joins the recent list. */
class RecentListAction extends AbstractAction {
    final MainWindow2 owner;

    RecentListAction(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // Cancelling or closing the chooser ends the action with nothing recorded.
        if (chooser.showOpenDialog(MainWindow2.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The entry has no topic, so it fits every document.
        RecentEntry recent = new RecentEntry(chooser.getSelectedFile());
        Messages.getRecentList().add(recent);
        BusyIndicator.show(MainWindow2.getFrame(owner));
        MainWindow2.copyRecent(owner, recent);
    }
}

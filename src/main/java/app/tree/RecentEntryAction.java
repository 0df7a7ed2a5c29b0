/*
 * Runs an export again through a remembered template when its navigator entry is chosen.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry of a recent template: exports the document through it again. */
class RecentEntryAction extends AbstractAction {
    final MainWindow2 owner;
    final RecentEntry entry;

    RecentEntryAction(MainWindow2 owner, RecentEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The busy indicator goes up on the owner's frame before the copy starts.
        BusyIndicator.show(MainWindow2.getFrame(owner));
        MainWindow2.copyRecent(owner, entry);
    }
}

/*
 * Recent-list action named after its entry. A File entry is opened through FileDialogs on the
 * current window's screen configuration, and any other entry is used as a FileDialogs itself. A
 * new window then opens on the result's source.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** An entry of the recent list: a recent document, or a recent folder to choose a document from. */
class ListEntryAction extends AbstractAction {
    final MainWindow2 owner;
    private final Object entry;

    ListEntryAction(MainWindow2 owner, Object entry) {
        this.owner = owner;
        this.entry = entry;
        putValue(Action.NAME, String.valueOf(entry));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphicsConfiguration gc = MainWindow2.getFrame(owner).getGraphicsConfiguration();
        FileDialogs recent = entry instanceof File ? FileDialogs.open((File) entry, gc) : (FileDialogs) entry;
        // Nothing opens when there is no FileDialogs or it has no source.
        if (recent != null && recent.getSource() != null) {
            // The new window uses the same screen configuration as the current one.
            new MainWindow2(recent.getSource(), gc);
        }
    }
}

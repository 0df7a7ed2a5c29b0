/*
 * Save-as action for the window's document. It asks through the file dialogs for a target of the
 * given kind, starting from the document's current name, saves the document there and records the
 * target as recently used.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Saves the bound document under a new name, as a source of one kind (0 a file, 1 the second kind). */
class PreviousActionItem extends AbstractAction {
    final MainWindow2 owner;
    private final int kind;

    PreviousActionItem(MainWindow2 owner, int kind) {
        Messages.register(this);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session document = MainWindow2.getDocument(owner);
        // With no document bound there is nothing to save.
        if (document == null) {
            return;
        }
        JFrame frame = MainWindow2.getFrame(owner);
        // The frame's screen configuration is passed on so that the dialog and the save use the
        // window's screen.
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();
        try {
            Document2 target = new FileDialogs(document.getLoaderSource())
                    .openNamedSource(kind, document.getName2(), gc);
            // A null target means the dialog gave no target; the target is marked recently used
            // only when the save reports success.
            if (target != null && target.save(document, gc)) {
                RecentItems.touch(target);
            }
        } catch (Exception ex) {
            // Any exception from the dialog or the save is reported against the document instead
            // of propagating.
            ErrorDialogs.reportErrorFrom(document, "", ex);
        }
    }
}

/*
 * Looks up the owner's document on each action, so it saves whichever document is bound at that
 * moment. The menu and toolbar instances differ only in the inMenu flag.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the bound document to its source; one instance sits in the menu, one in the bottom toolbar. */
class SaveActionItem extends AbstractAction {
    final MainWindow2 owner;
    final boolean inMenu;

    SaveActionItem(MainWindow2 owner, boolean inMenu) {
        Messages.register(this);
        this.owner = owner;
        this.inMenu = inMenu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session document = MainWindow2.getDocument(owner);
        // Does nothing without a document or when the document is read-only.
        if (document == null || document.isReadOnly()) {
            return;
        }
        try {
            // The save receives the owner frame's graphics configuration along with the document.
            document.getLoaderSource().save(document, MainWindow2.getFrame(owner).getGraphicsConfiguration());
        } catch (Exception ex) {
            // Any exception from the save is reported against the document instead of reaching
            // Swing.
            ErrorDialogs.reportErrorFrom(document, "", ex);
        }
    }
}

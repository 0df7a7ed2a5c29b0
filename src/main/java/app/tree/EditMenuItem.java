/*
 * Action that calls MainWindow2.editMagmaN with the owner and event only while the owner has a
 * document, and otherwise does nothing; it registers itself with Messages when created.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edits the bound document in a view window (disabled for a read-only document). */
class EditMenuItem extends AbstractAction {
    final MainWindow2 owner;

    EditMenuItem(MainWindow2 owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (MainWindow2.getDocument(owner) != null) {
            MainWindow2.editMagmaN(owner, e);
        }
    }
}

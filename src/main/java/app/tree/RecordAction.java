/*
 * Closes the record window and then disposes its frame; building the action registers it with
 * Messages.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the record window. */
class RecordAction extends AbstractAction {

    final RecordWindow owner;

    RecordAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.close();
        owner.getFrame().dispose();
    }
}

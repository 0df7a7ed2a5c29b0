/*
 * Swing action that asks its record window to reload. The constructor registers the action with
 * Messages before it is first used.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads the session's sources into the record window again. */
class LoadAction extends AbstractAction {

    final RecordWindow owner;

    LoadAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.reload();
    }
}

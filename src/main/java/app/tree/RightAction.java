/*
 * Each time the action fires, the owner record window moves its column by +1; the constructor also
 * registers the action with Messages.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the next column in the record window. */
class RightAction extends AbstractAction {

    final RecordWindow owner;

    RightAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.moveColumn(1);
    }
}

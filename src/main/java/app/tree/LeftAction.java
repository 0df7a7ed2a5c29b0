/*
 * Menu or button action that moves the record window back by one column through moveColumn(-1).
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the previous column in the record window. */
class LeftAction extends AbstractAction {

    final RecordWindow owner;

    LeftAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.moveColumn(-1);
    }
}

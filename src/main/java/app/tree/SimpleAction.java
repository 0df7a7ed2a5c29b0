/*
 * Swing action that registers itself with Messages when built and forwards every event to
 * ActionTarget.activate.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SimpleAction extends AbstractAction {

    final ActionTarget owner;

    SimpleAction(ActionTarget owner) {
        this.owner = owner;
        Messages.register(this);
    }

    public void actionPerformed(ActionEvent event) {
        ActionTarget.activate(owner);
    }

}

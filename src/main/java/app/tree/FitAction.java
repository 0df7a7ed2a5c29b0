/*
 * Action that calls fit on the record window's current view.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Gives the record window's view its normal size again. */
class FitAction extends AbstractAction {

    final RecordWindow owner;

    FitAction(RecordWindow owner) {
        this.owner = owner;
        // The action is registered with Messages when it is created.
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Does nothing while the window has no current view.
        if (owner.currentView() != null) owner.currentView().fit();
    }
}

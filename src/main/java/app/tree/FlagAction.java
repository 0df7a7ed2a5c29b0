/*
 * Action that passes a short-or-full choice to the record window's current view as a boolean.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the record window's labels short (kind 0) or in full (kind 1). */
class FlagAction extends AbstractAction {

    final RecordWindow owner;
    /**
     * Set once, when the action is built.
     */
    private final int kind;

    FlagAction(RecordWindow owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only kind 0 passes true; any other kind, not just 1, passes false. Nothing happens
        // without a current view.
        if (owner.currentView() != null) owner.currentView().setFlag(kind == 0);
    }
}

/*
 * Menu action that asks the owning record window's current view to zoom out, and does nothing when
 * there is no current view.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shrinks the record window's view. */
class ZoomOutAction extends AbstractAction {

    final RecordWindow owner;

    ZoomOutAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.currentView() != null) owner.currentView().zoomOut();
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Switches the record window's filter on or off. */
class ToggleButtonAction extends AbstractAction {

    final RecordWindow owner;

    ToggleButtonAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.toggleFilter();
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar help button of the record window. */
class HelpButtonAction extends AbstractAction {

    final RecordWindow owner;

    HelpButtonAction(RecordWindow owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new HelpAction(owner).actionPerformed(e);
    }
}

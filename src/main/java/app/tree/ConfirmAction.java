/*
 * OK action for a ModalDialog: it sets result 0 on its owner and then disposes the owner's dialog;
 * the constructor registers the action with Messages.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** OK button of the modal message dialog. */
class ConfirmAction extends AbstractAction {

    final ModalDialog owner;

    ConfirmAction(ModalDialog owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModalDialog.setResult(owner, 0);
        ModalDialog.getDialog(owner).dispose();
    }
}

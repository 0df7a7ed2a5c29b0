package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The tree-table editor's OK button: finishes the edit and closes the editor. */
class ToolbarAction extends AbstractAction {

    final TreeTableDialog owner;

    ToolbarAction(TreeTableDialog owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeTableDialog.invokeConfirm(owner);
        TreeTableDialog.getFrame(owner).dispose();
    }
}

package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edit menu: selects every row of the current view. */
class SelectAllAction extends AbstractAction {
    final MainWindow owner;

    SelectAllAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (view != null) {
            view.select();
        }
    }
}

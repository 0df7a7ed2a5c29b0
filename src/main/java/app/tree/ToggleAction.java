package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** View menu: switches the current view between the items its filter keeps and all items. */
class ToggleAction extends AbstractAction {
    final MainWindow owner;
    private boolean showAll;

    ToggleAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (view != null) {
            showAll = !showAll;
            view.setShowing(!showAll);
        }
    }
}

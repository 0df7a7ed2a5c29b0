/*
 * Base for menu actions on a main window. actionPerformed fetches the window's current view and
 * passes it to perform, and does nothing when no view is shown.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action of a main window's menu that works on the window's current view, where there is one. */
abstract class ViewAction extends AbstractAction {
    final MainWindow owner;

    ViewAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (view != null) {
            perform(view);
        }
    }

    /**
     * Called only with a non-null view.
     */
    abstract void perform(BasePanel view);
}

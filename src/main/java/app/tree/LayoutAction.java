/*
 * Menu action that asks the main window to show a page; page 0 instead shows a panel built on a
 * TreeContext over the window's context and frame.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Layout menu: shows the current view alone, on the given page; page 0 shows the item tree editor below it. */
class LayoutAction extends AbstractAction {
    final MainWindow owner;
    private final int page;

    LayoutAction(MainWindow owner, int page) {
        Messages.register(this);
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A fresh TreeContext is built on every activation.
        if (page == 0) owner.showPanel(page, new TreeContext(owner.context, owner.frame));
        else owner.showPage(page);
    }
}

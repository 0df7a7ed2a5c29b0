package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens a window's tree fully. */
class ExpandAction extends AbstractAction {

    private final Runnable task;

    ExpandAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getItemTree(owner).expandToDepth(Integer.MAX_VALUE, null, false));
    }

    ExpandAction(RecordWindow owner) {
        this(() -> {
            if (owner.currentView() != null) owner.currentView().expandAll();
        });
    }

    ExpandAction(TreeTableDialog owner) {
        this(() -> TreeTableDialog.getTree(owner).expand(1000, null, true));
    }

    ExpandAction(TreeWindow owner) {
        this(() -> TreeWindow.getTree(owner).expandToDepth(Integer.MAX_VALUE, null, false));
    }

    private ExpandAction(Runnable task) {
        this.task = task;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }
}

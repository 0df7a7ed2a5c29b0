/*
 * Each constructor turns its window into a Runnable that actionPerformed runs: three open a tree
 * or view fully, the tree-table one reads a chosen file into the table model.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens a window's tree fully; in the tree-table editor it imports a CSV file. */
class ExpandAction extends AbstractAction {

    private final Runnable task;

    ExpandAction(BrowserWindow owner) {
        // Integer.MAX_VALUE as the depth opens every level of the item tree.
        this(() -> BrowserWindow.getItemTree(owner).expandToDepth(Integer.MAX_VALUE, null, false));
    }

    ExpandAction(RecordWindow owner) {
        this(() -> {
            // With no current view the action does nothing.
            if (owner.currentView() != null) owner.currentView().expandAll();
        });
    }

    /** In the tree-table editor: reads a CSV file the user chooses into the table. */
    ExpandAction(TreeTableDialog owner) {
        this(() -> importInto(owner));
    }

    ExpandAction(TreeWindow owner) {
        this(() -> TreeWindow.getTree(owner).expandToDepth(Integer.MAX_VALUE, null, false));
    }

    private ExpandAction(Runnable task) {
        this.task = task;
        // Every other constructor goes through here, so each instance registers with Messages
        // exactly once.
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }

    private static void importInto(TreeTableDialog owner) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        // Cancelling returns before any file is opened.
        if (chooser.showOpenDialog(TreeTableDialog.getFrame(owner)) != javax.swing.JFileChooser.APPROVE_OPTION) return;
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(chooser.getSelectedFile().toPath())) {
            // The callback marks the dialog modified each time the import reports a change; the
            // reader is closed when the block ends.
            TreeTableDialog.getTableModel(owner).importFrom(in, (target, column, type) -> TreeTableDialog.setModified(owner, true));
        } catch (java.io.IOException ex) {
            // Read failures are reported under the dialog's title.
            ErrorDialogs.reportError(TreeTableDialog.getTitle(owner), ex);
        }
    }
}

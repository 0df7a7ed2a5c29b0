/*
 * Each constructor wraps a window-specific task that actionPerformed runs. For the main window the
 * task flips one flag shared by all its views and passes it to the current view's setShowing; the
 * record window toggles its filter, and the score dialog sets its selector to the given level. The
 * tree window prompts for text and selects every node whose name contains it.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Filters a window's view: the main window shows only what its filter lets through (on and
 * off), the record window switches its record filter, the score dialog goes back to its first
 * level, the tree organiser selects the nodes whose names hold a given text.
 */
class FilterAction extends AbstractAction {

    private final Runnable task;
    private boolean limited;

    FilterAction(MainWindow owner) {
        this.task = () -> {
            BasePanel view = owner.getCurrentView();
            if (view != null) {
                // The flag flips only when a view exists; the first press passes true.
                limited = !limited;
                view.setShowing(limited);
            }
        };
        // This constructor sets task itself, so it registers with Messages here rather than
        // through the private constructor.
        Messages.register(this);
    }

    FilterAction(RecordWindow owner) {
        this(owner::toggleFilter);
    }

    FilterAction(ScoreDialogBase owner, SelectionModel selector, int level) {
        this(() -> selector.setValue(level));
    }

    FilterAction(TreeWindow owner) {
        this(() -> selectMatching(owner));
    }

    private FilterAction(Runnable task) {
        this.task = task;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }

    private static void selectMatching(TreeWindow owner) {
        String text = JOptionPane.showInputDialog(TreeWindow.getWindow(owner), TreeWindow.getTitle(owner));
        if (text == null) return;
        // Trimmed and lowercased, so " Pay " matches a node named "Payroll".
        String wanted = text.trim().toLowerCase();
        BaseTree tree = TreeWindow.getTree(owner);
        // The old selection is dropped before the empty check, so blank input leaves nothing
        // selected; cancelling returns earlier and keeps it.
        tree.clearSelection();
        if (wanted.isEmpty()) return;
        Enumeration<?> nodes = tree.getRoot().depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            AuditDetail item = TreeWindow.getItemOf(owner, node);
            // Nodes without an item or a name are skipped.
            if (item != null && item.getName() != null && item.getName().toLowerCase().contains(wanted)) {
                TreePath path = new TreePath(node.getPath());
                tree.addSelectionPath(path);
                tree.scrollPathToVisible(path);
            }
        }
    }
}

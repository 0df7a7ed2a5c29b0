/*
 * Opens BrowserWindow on a session with one grouped node and two catalogue accounts, then inspects
 * its two tree models through static accessors. It finds the group and the top account by the
 * identity of their user objects and checks that each has the expected first child. It then
 * selects one entry in each tree, runs the update methods that read the selections back, and
 * checks the selected sets. Finally it clicks the button whose action is a CloseAction and checks
 * that the callback got OK and the frame is no longer displayable. The finally block disposes the
 * frame in any case.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * The two-tree browser (as the navigator's details entry opens it) shows the session's groups
 * with their nodes on the left and the catalogue's accounts (with their children) on the right; selections are
 * read back from both trees, and Close tells the main window OK and closes.
 */
class WindowsBrowserTest {

    @Test
    void browserShowsGroupsAndAccountsAndCloses() throws Exception {
        // Skips rather than fails where there is no display, because the window needs a real
        // screen configuration.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        TreeNode3 node = ModelCacheTest.grouped(session, 1)[0];
        // The folder is looked up by the name "g", and the item tree is then searched for that
        // same object.
        Folder folder = session.getTaskQueue().findGroup("g");
        Account top = new Account("br.top", "", null);
        Account child = new Account("br.child", "", top);
        Catalog.add(top);
        Catalog.add(child);
        // One-element arrays let the lambdas, which may capture only effectively final locals,
        // store the result code and the window built on the event thread.
        int[] result = {-1};
        BrowserWindow[] window = new BrowserWindow[1];
        // The window is built on the event thread, and invokeAndWait returns only once it exists.
        SwingUtilities.invokeAndWait(() -> window[0] = new BrowserWindow(session, r -> result[0] = r, "br",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        BrowserWindow browser = window[0];
        try {
            DefaultMutableTreeNode items = (DefaultMutableTreeNode) BrowserWindow.getItemTree(browser).getModel().getRoot();
            DefaultMutableTreeNode group = find(items, folder);
            assertNotNull(group, "the group is in the item tree");
            assertSame(node, ((DefaultMutableTreeNode) group.getChildAt(0)).getUserObject());
            DefaultMutableTreeNode accounts = (DefaultMutableTreeNode) BrowserWindow.getOtherTree(browser).getModel().getRoot();
            DefaultMutableTreeNode topNode = find(accounts, top);
            assertNotNull(topNode, "the account is in the other tree");
            assertSame(child, ((DefaultMutableTreeNode) topNode.getChildAt(0)).getUserObject());

            // Setting and reading back the selections run in one event-thread task, so no other
            // event runs between setting a path and reading it.
            SwingUtilities.invokeAndWait(() -> {
                BrowserWindow.getOtherTree(browser).setSelectionPath(new javax.swing.tree.TreePath(topNode.getPath()));
                BrowserWindow.updateNodeSelection(browser);
                BrowserWindow.getItemTree(browser).setSelectionPath(new javax.swing.tree.TreePath(
                        ((DefaultMutableTreeNode) group.getChildAt(0)).getPath()));
                BrowserWindow.updateItemSelection(browser);
            });
            // Only the top account counts as selected; its child is not included, although it sits
            // under it.
            assertEquals(Collections.singleton(top), BrowserWindow.getSelectedNodes(browser));
            assertEquals(Collections.singleton(node), BrowserWindow.getSelectedItems(browser));

            // Close is found by the type of its action, not by its label, searching the whole
            // content pane depth first.
            JButton close = SwingAnswers.all(BrowserWindow.getFrame(browser).getContentPane(), JButton.class).stream()
                    .filter(b -> b.getAction() instanceof CloseAction).findFirst().get();
            SwingUtilities.invokeAndWait(close::doClick);
            assertEquals(JOptionPane.OK_OPTION, result[0]);
            assertFalse(BrowserWindow.getFrame(browser).isDisplayable());
        } finally {
            // Runs even when an assertion fails, so no frame stays open into later tests.
            SwingUtilities.invokeAndWait(BrowserWindow.getFrame(browser)::dispose);
        }
    }

    /**
     * Compares by identity, not equals. The search is breadth first, so the shallowest match wins,
     * and it returns null when no node holds the object.
     */
    private static DefaultMutableTreeNode find(DefaultMutableTreeNode root, Object user) {
        for (java.util.Enumeration<TreeNode> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject() == user) {
                return n;
            }
        }
        return null;
    }
}

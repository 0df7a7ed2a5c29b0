package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

/**
 * Windows job 2: the tree organiser's tree model passes moves to the session's sources, its snapshot reverts
 * them; with a screen, the organiser (as the navigator's overview entry opens it) shows the session's sources;
 * a node moved in its tree (as its drop handler moves it) moves in the model; revert puts the snapshot back,
 * commit keeps the move; each tells the main window.
 */
class WindowsTreeOrganiserTest {

    @Test
    void movesInTheTreeReachTheModelAndRevertUndoesThem() throws Exception {
        Session session = new Session(null, false, null);
        Model model = session.getSourceRegistry();
        AuditDetail a = model.addNode("org.a", "k");
        AuditDetail b = model.addNode("org.b", "k");
        // the organiser's tree model: a node moved in it moves in the model, the window's snapshot puts it back
        model.saveSnapshot();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(model);
        DefaultMutableTreeNode nodeA = new DefaultMutableTreeNode(new TreeNodeItem(a));
        DefaultMutableTreeNode nodeB = new DefaultMutableTreeNode(new TreeNodeItem(b));
        root.add(nodeA);
        root.add(nodeB);
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        treeModel.addTreeModelListener(new ModelListener(model));
        treeModel.removeNodeFromParent(nodeB);
        treeModel.insertNodeInto(nodeB, nodeA, 0);
        assertSame(a, b.getParent());
        model.restoreSnapshot();
        assertNull(b.getParent());
        assumeFalse(GraphicsEnvironment.isHeadless());

        int[] result = {-1};
        TreeWindow window = open(session, result);
        try {
            assertTrue(TreeWindow.getTree(window).getTransferHandler() instanceof TreeTransferHandler);
            move(window, b, a);
            assertSame(a, b.getParent());
            assertFalse(model.getNodes().contains(b));
            SwingUtilities.invokeAndWait(() -> TreeWindow.revertFor(window));
            assertEquals(1, result[0]);
            assertNull(b.getParent());
            assertTrue(model.getNodes().contains(b));
        } finally {
            SwingUtilities.invokeAndWait(TreeWindow.getWindow(window)::dispose);
        }

        TreeWindow again = open(session, result);
        try {
            move(again, b, a);
            SwingUtilities.invokeAndWait(() -> TreeWindow.commitFor(again));
            assertEquals(0, result[0]);
            assertSame(a, b.getParent());
        } finally {
            SwingUtilities.invokeAndWait(TreeWindow.getWindow(again)::dispose);
        }
    }

    private static TreeWindow open(Session session, int[] result) throws Exception {
        TreeWindow[] window = new TreeWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new TreeWindow(session, r -> result[0] = r, "org",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        return window[0];
    }

    /** Moves the node of one item under the node of another, as TreeTransferHandler.importData does. */
    private static void move(TreeWindow window, AuditDetail item, AuditDetail under) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTreeModel tree = TreeWindow.getTreeModel(window);
            DefaultMutableTreeNode node = null;
            DefaultMutableTreeNode target = null;
            for (Enumeration<?> e = ((DefaultMutableTreeNode) tree.getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                AuditDetail detail = TreeWindow.getItemOf(window, n);
                node = detail == item ? n : node;
                target = detail == under ? n : target;
            }
            tree.removeNodeFromParent(node);
            tree.insertNodeInto(node, target, target.getChildCount());
        });
    }
}

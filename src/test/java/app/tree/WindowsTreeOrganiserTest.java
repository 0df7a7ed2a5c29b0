package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

/**
 * The tree organiser's tree model passes moves to the session's sources, its snapshot reverts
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

    /** The view window's layout menu shows the item tree editor; a folder's popup runs its group summary (TableReport). */
    @Test
    void theViewWindowsLayoutMenuShowsTheItemTreeEditorWhoseFolderMenuSummarisesTheGroups() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        Folder folder = new Folder(session.getTaskQueue(), "grp7", "G");
        session.getTaskQueue().addGroup(folder);
        session.getTaskQueue().addItemToGroup(folder, TreeNode3.create(session));
        TreeContext editor = openItemTreeEditor(session);
        JFrame frame = TreeContext.getFrame(editor);
        try {
            BaseTree tree = TreeContext.getTree(editor);
            SwingUtilities.invokeAndWait(() -> {
                Rectangle row = tree.getPathBounds(new TreePath(tree.findNode(folder).getPath()));
                for (java.awt.event.MouseListener l : tree.getMouseListeners()) {
                    l.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 2, row.y + 2, 1, true,
                            MouseEvent.BUTTON3));
                }
            });
            JMenuItem stats = null;
            for (Window w : Window.getWindows()) {
                for (JPopupMenu popup : SwingAnswers.all(w, JPopupMenu.class)) {
                    for (JMenuItem item : SwingAnswers.all(popup, JMenuItem.class)) {
                        if (popup.isVisible() && item instanceof javax.swing.JMenu) {
                            for (JMenuItem sub : SwingAnswers.all(((javax.swing.JMenu) item).getPopupMenu(), JMenuItem.class)) {
                                stats = sub.getAction() == TreeContext.getStatsAction(editor) ? sub : stats;
                            }
                        }
                    }
                }
            }
            assertNotNull(stats, "folder popup with the summary entry");
            SwingUtilities.invokeAndWait(stats::doClick);
            JDialog report = null;
            for (Window w : frame.getOwnedWindows()) {
                report = w instanceof JDialog && w.isShowing() ? (JDialog) w : report;
            }
            assertTrue(SwingAnswers.all(report, JLabel.class).get(0).getText().contains("grp7"));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Item tree editor: Add node on a selected folder (no node limit set) asks for the name and adds the node under it. */
    @Test
    void addNodeAddsTheNamedNodeToTheSelectedFolder() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        Folder folder = new Folder(session.getTaskQueue(), "grp8", "G");
        session.getTaskQueue().addGroup(folder);
        TreeContext editor = openItemTreeEditor(session);
        BaseTree tree = TreeContext.getTree(editor);
        try {
            SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(tree.findNode(folder).getPath())));
            SwingAnswers.answer(d -> {
                SwingAnswers.all(d.getContentPane(), JTextField.class).get(0).setText("n8");
                SwingAnswers.all(d.getContentPane(), JButton.class).get(0).doClick();
            });
            SwingUtilities.invokeAndWait(() -> new AddNodeAction(editor, false).actionPerformed(null));
            DefaultMutableTreeNode added = (DefaultMutableTreeNode) tree.findNode(folder).getFirstChild();
            assertEquals("n8", ((TreeNode3) added.getUserObject()).getNodeName());
        } finally {
            SwingUtilities.invokeAndWait(TreeContext.getFrame(editor)::dispose);
        }
    }

    /** Item tree editor: Merge with one node selected does nothing; with two it adds the merged node after the first. */
    @Test
    void mergeAddsTheMergedNodeAfterTheFirstSelectedNode() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        nodes[0].setNodeName("n1");
        nodes[1].setNodeName("n2");
        TreeContext editor = openItemTreeEditor(session);
        BaseTree tree = TreeContext.getTree(editor);
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) tree.findNode(nodes[0]).getParent();
        try {
            SwingUtilities.invokeAndWait(() -> {
                tree.setSelectionPath(new TreePath(tree.findNode(nodes[0]).getPath()));
                TreeContext.getTraceAction(editor).actionPerformed(null);
            });
            assertEquals(2, folder.getChildCount());
            SwingAnswers.answer(d -> SwingAnswers.all(d.getContentPane(), JButton.class).get(0).doClick());
            SwingUtilities.invokeAndWait(() -> {
                tree.addSelectionPath(new TreePath(tree.findNode(nodes[1]).getPath()));
                TreeContext.getTraceAction(editor).actionPerformed(null);
            });
            assertEquals(3, folder.getChildCount());
            TreeNode3 merged = (TreeNode3) ((DefaultMutableTreeNode) folder.getChildAt(1)).getUserObject();
            assertTrue(merged.getNodeName().startsWith("n1"), merged.getNodeName());
            assertEquals(java.util.List.of(nodes[0], merged, nodes[1]), nodes[0].getContainer().getNodes());
        } finally {
            SwingUtilities.invokeAndWait(TreeContext.getFrame(editor)::dispose);
        }
    }

    /** Item tree editor: Outdent, Delete and Add node change the session's folder, so its Refresh keeps them. */
    @Test
    void editorChangesReachTheSessionsFolder() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        TreeNode3 child = TreeNode3.create(session);
        nodes[0].addChild(child);
        Folder folder = nodes[0].getContainer();
        TreeContext editor = openItemTreeEditor(session);
        BaseTree tree = TreeContext.getTree(editor);
        try {
            // a double-click on a leaf opens it, and the tree stays as it was
            SwingUtilities.invokeAndWait(() -> {
                TreePath item = new TreePath(tree.findNode(nodes[0]).getPath());
                tree.expandPath(item);
                Rectangle row = tree.getPathBounds(new TreePath(tree.findNode(child).getPath()));
                for (java.awt.event.MouseListener l : tree.getMouseListeners()) {
                    l.mousePressed(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 2, row.y + 2, 2, false,
                            MouseEvent.BUTTON1));
                }
                assertTrue(tree.isExpanded(item));
            });
            SwingUtilities.invokeAndWait(() -> {
                tree.setSelectionPath(new TreePath(tree.findNode(child).getPath()));
                TreeContext.getMoveAction(editor).actionPerformed(null);
            });
            assertEquals(java.util.List.of(nodes[0], child, nodes[1]), folder.getNodes());
            SwingUtilities.invokeAndWait(() -> {
                tree.setSelectionPath(new TreePath(tree.findNode(child).getPath()));
                TreeContext.getDeleteAction(editor).actionPerformed(null);
            });
            assertEquals(java.util.List.of(nodes[0], nodes[1]), folder.getNodes());
            SwingAnswers.answer(d -> {
                SwingAnswers.all(d.getContentPane(), JTextField.class).get(0).setText("n3");
                SwingAnswers.all(d.getContentPane(), JButton.class).get(0).doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                tree.setSelectionPath(new TreePath(tree.findNode(folder).getPath()));
                new AddNodeAction(editor, false).actionPerformed(null);
            });
            assertEquals("n3", folder.getNodes().get(2).getNodeName());
            SwingUtilities.invokeAndWait(() -> TreeContext.getRefreshAction(editor).actionPerformed(null));
            assertEquals(3, tree.findNode(folder).getChildCount());
        } finally {
            SwingUtilities.invokeAndWait(TreeContext.getFrame(editor)::dispose);
        }
    }

    /** Opens a view window on the session and shows its item tree editor from the Layout menu. */
    private static TreeContext openItemTreeEditor(Session session) throws Exception {
        ViewWindow[] view = new ViewWindow[1];
        SwingUtilities.invokeAndWait(() -> view[0] = new ViewWindow(session, r -> { }, "view",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        JFrame frame = view[0].frame;
        JMenuItem layout = null;
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            for (JMenuItem item : SwingAnswers.all(frame.getJMenuBar().getMenu(i).getPopupMenu(), JMenuItem.class)) {
                layout = item.getAction() instanceof LayoutAction ? item : layout;
            }
        }
        SwingUtilities.invokeAndWait(layout::doClick);
        return SwingAnswers.all(frame.getContentPane(), TreeContext.class).get(0);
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

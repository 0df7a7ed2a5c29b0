/*
 * Shows the session's Cache as a Swing tree: the root holds the Cache, its children hold Folders,
 * and below them sit items with their child items. ItemTreeModel carries inserts and removals made
 * through it into the Cache, folders and items, so those edits reach the session. The constructor
 * builds every action, wrapping private methods through action() or passing the editor to helper
 * action classes, which reach its state through the static accessors. refresh rebuilds all nodes
 * from the session, refreshView only repaints, and itemListener fires nodeChanged for a single
 * edited item.
 */
package app.tree;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The item tree editor: the session's groups (folders) with their items as a tree, and the
 * actions that edit it (add, merge, outdent, compute, item states) and its popup menus.
 */
class TreeContext extends JPanel {

    /** Told when an item was changed by one of the editor's actions. */
    interface ItemListener {
        /**
         * Called by editSelection when the item dialog reports result 0; the constructor's
         * listener looks the item's node up and fires nodeChanged.
         */
        void itemChanged(TreeNode3 item);
    }

    /** The editor's tree model: it also knows the item count and the items it shows. */
    static final class ItemTreeModel extends DefaultTreeModel {

        /**
         * The same object is the root's user object; insertNodeInto relies on that identity to
         * spot an insert of a folder at top level.
         */
        private final Cache repository;

        ItemTreeModel(DefaultMutableTreeNode root, Cache repository) {
            super(root);
            this.repository = repository;
        }

        int getLimit() {
            return repository.getItemCount();
        }

        /** Inserts into the tree and carries the insert to the session: a folder into the Cache, an item into its folder or parent item. */
        @Override
        public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent, int index) {
            // The tree insert runs first, and the same index goes to the session, which matches
            // only while tree children stay in the order refresh built from the session lists.
            // Other pairings, such as a folder under a folder, change the tree alone.
            super.insertNodeInto(child, parent, index);
            Object item = ((DefaultMutableTreeNode) child).getUserObject();
            Object into = ((DefaultMutableTreeNode) parent).getUserObject();
            if (item instanceof Folder && into == repository) repository.insertGroup(index, (Folder) item);
            else if (item instanceof TreeNode3 && into instanceof Folder) ((Folder) into).insertNode(index, (TreeNode3) item);
            else if (item instanceof TreeNode3 && into instanceof TreeNode3) ((TreeNode3) into).insertChild(index, (TreeNode3) item);
        }

        /** Takes a node out of the tree and its folder or item out of the session. */
        @Override
        public void removeNodeFromParent(MutableTreeNode node) {
            // Removing a folder node drops the folder group; removing an item node detaches the
            // item, and its child nodes leave the tree with it.
            super.removeNodeFromParent(node);
            Object item = ((DefaultMutableTreeNode) node).getUserObject();
            if (item instanceof Folder) repository.removeGroup((Folder) item);
            else if (item instanceof TreeNode3) ((TreeNode3) item).detach();
        }

        /** The items of the model (the folders' items and their children), in the order the tree shows them. */
        List<TreeNode3> getRoots() {
            // Preorder from the root: the root's Cache and the folders are skipped, so the list
            // holds only items, each parent before its children.
            return new ArrayList<>(collectItems(null, getRoot()));
        }
    }

    private final Session session;
    private final JFrame frame;
    private final Cache repository;
    private final BaseTree tree;
    private final ItemTreeModel model;
    /**
     * Fixed at construction from Session.isEnabledFor; here only deleteSelection checks it, and
     * helpers read it through isReadOnly.
     */
    private final boolean readOnly;
    private final ItemListener itemListener;
    private final Action openAction;
    private final Action copyAction;
    private final Action renameAction;
    private final Action deleteAction;
    private final Action cutAction;
    private final Action propertiesAction;
    private final Action moveAction;
    private final Action exportAction;
    private final Action refreshAction;
    private final Action searchAction;
    private final Action filterAction;
    private final Action traceAction;
    private final Action statsAction;
    private final Action usageAction;
    private final Action pinAction;
    private final Action ignoreAction;

    TreeContext(Session session, JFrame frame) {
        super(new java.awt.BorderLayout());
        this.session = session;
        this.frame = frame;
        this.repository = session.getTaskQueue();
        this.readOnly = !Session.isEnabledFor(session);
        // The root's user object must be the repository itself, or ItemTreeModel would never
        // insert groups.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(repository);
        this.model = new ItemTreeModel(root, repository);
        this.tree = new BaseTree(session, root);
        // The model is replaced so that edits through the tree go through ItemTreeModel and reach
        // the session.
        this.tree.setModel(model);
        this.itemListener = item -> {
            DefaultMutableTreeNode node = tree.findNode(item);
            // findNode gives null for an item the tree does not show, and then no event is fired.
            if (node != null) model.nodeChanged(node);
        };
        openAction = action(this::expandSelection);
        copyAction = action(this::copySelection);
        renameAction = action(this::editSelection);
        deleteAction = action(this::deleteSelection);
        // Copying comes first, so the text reaches the clipboard before the nodes go; in read-only
        // mode the copy still happens and the delete is skipped.
        cutAction = action(() -> {
            copySelection();
            deleteSelection();
        });
        // Rename and properties both open the same item dialog.
        propertiesAction = action(this::editSelection);
        moveAction = new NodeOutdentAction(this);
        exportAction = action(this::exportSelection);
        refreshAction = action(this::refresh);
        searchAction = action(this::search);
        filterAction = new ComputeAction(this);
        traceAction = new MergeNodesAction(this);
        statsAction = action(() -> new TableReport(frame, repository, 0));
        // Shows, per selected item, its incoming and outgoing link counts, for example "X: 3 / 1".
        usageAction = action(() -> eachSelectedItem(item -> JOptionPane.showMessageDialog(frame,
                item + ": " + item.getIncomingLinks().size() + " / " + item.getOutgoingLinks().size())));
        // Each selected item is toggled on its own, so in a mixed selection a locked item becomes
        // unlocked and an unlocked one becomes locked; the same holds for ignoreAction.
        pinAction = action(() -> eachSelectedItem(item -> item.setLocked(!item.isLocked2())));
        ignoreAction = action(() -> eachSelectedItem(item -> item.setDisabled(!item.isDisabled2())));
        tree.addMouseListener(new TreeMenuListener(this));
        add(new JScrollPane(tree), java.awt.BorderLayout.CENTER);
        // Runs last, after the model and the mouse listener are in place, to fill the tree from
        // the session.
        refresh();
    }

    /**
     * The returned action has no name or icon set here; it is passed to Messages.register before
     * it is handed out.
     */
    private Action action(Runnable task) {
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        };
        Messages.register(action);
        return action;
    }

    /** Builds the tree again from the session's groups and items. */
    void refresh() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // Children are dropped straight off the root node, not through removeNodeFromParent, so
        // rebuilding never detaches items or removes groups from the session.
        root.removeAllChildren();
        for (Folder folder : repository.getGroups()) {
            DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(folder);
            for (TreeNode3 item : folder.getNodes()) {
                folderNode.add(buildNode(item));
            }
            root.add(folderNode);
        }
        // reload fires a structure change, which resets the tree's expanded paths, so the
        // expansion is applied again afterwards.
        model.reload();
        tree.expandToDepth(1, null, false);
    }

    private DefaultMutableTreeNode buildNode(TreeNode3 item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        // The recursion goes as deep as items nest, with one new node per child item.
        for (TreeNode3 child : item.getChildren()) {
            node.add(buildNode(child));
        }
        return node;
    }

    /** Shows changed nodes without rebuilding the tree. */
    void refreshView() {
        // Only repaints, so it suits changed labels or fonts; structural changes need refresh.
        tree.repaint();
    }

    private void expandSelection() {
        for (DefaultMutableTreeNode node : getSelectedNodes(this)) {
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Writes each selected node's text on its own line; an empty selection puts an empty string on
     * the clipboard.
     */
    private void copySelection() {
        StringBuilder text = new StringBuilder();
        for (DefaultMutableTreeNode node : getSelectedNodes(this)) {
            text.append(node.getUserObject()).append('\n');
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }

    private void deleteSelection() {
        if (readOnly) return;
        for (DefaultMutableTreeNode node : getSelectedNodes(this)) {
            // The root has no parent, and DefaultTreeModel would throw on it, so it is skipped.
            if (node.getParent() != null) model.removeNodeFromParent(node);
        }
    }

    private void editSelection() {
        // Opens one dialog per selected item; only a result of 0 signals the change through
        // itemListener.
        eachSelectedItem(item -> new ItemDialog(item, result -> {
            if (result == 0) itemListener.itemChanged(item);
        }, session, frame.getGraphicsConfiguration()));
    }

    private void exportSelection() {
        JFileChooser chooser = new JFileChooser();
        // A cancel or an error in the dialog returns without writing anything.
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        // The file is created or truncated; a missing folder or an unsupported charset surfaces as
        // an IOException and is reported under the file's name.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            for (DefaultMutableTreeNode node : getSelectedNodes(this)) {
                // Each selected node is expanded on its own, so an item is written twice when both
                // it and its folder are selected.
                for (TreeNode3 item : collectItems(this, node)) {
                    out.println(item.getFullPath());
                }
            }
        } catch (IOException ex) {
            ErrorDialogs.reportError(file.getName(), ex);
        }
    }

    private void search() {
        String text = JOptionPane.showInputDialog(frame, "");
        if (text == null || text.trim().isEmpty()) return;
        // The match is a case-insensitive substring test on the trimmed input, so " Foo " matches
        // an item shown as "myfoo".
        String wanted = text.trim().toLowerCase();
        // The selection is cleared first, so each search replaces it, and no match leaves nothing
        // selected.
        tree.clearSelection();
        for (TreeNode3 item : collectItems(this, tree.getRoot())) {
            if (String.valueOf(item).toLowerCase().contains(wanted)) tree.selectItem(item);
        }
    }

    private void eachSelectedItem(Consumer<TreeNode3> task) {
        for (DefaultMutableTreeNode node : getSelectedNodes(this)) {
            // Folder and root nodes are skipped, so actions built on this touch items only.
            if (node.getUserObject() instanceof TreeNode3) task.accept((TreeNode3) node.getUserObject());
        }
    }

    /**
     * Static accessors let the package's helper classes, such as the menu listener and the
     * outdent, merge and compute actions, reach this editor's state; several of them return the
     * same session or model.
     */
    static boolean isReadOnly(TreeContext c) { return c.readOnly; }
    static Session getSession(TreeContext c) { return c.session; }
    static Session getCatalog(TreeContext c) { return c.session; }
    static Session getHelper(TreeContext c) { return c.session; }
    static Session getSelection(TreeContext c) { return c.session; }
    static Cache getRepository(TreeContext c) { return c.repository; }
    static ItemTreeModel getModel(TreeContext c) { return c.model; }
    static ItemTreeModel getTreeModel(TreeContext c) { return c.model; }
    static BaseTree getTree(TreeContext c) { return c.tree; }
    static JFrame getFrame(TreeContext c) { return c.frame; }
    static Component getParentComponent(TreeContext c) { return c.frame; }
    static ItemListener getItemListener(TreeContext c) { return c.itemListener; }
    static Action getOpenAction(TreeContext c) { return c.openAction; }
    static Action getCopyAction(TreeContext c) { return c.copyAction; }
    static Action getRenameAction(TreeContext c) { return c.renameAction; }
    static Action getDeleteAction(TreeContext c) { return c.deleteAction; }
    static Action getCutAction(TreeContext c) { return c.cutAction; }
    static Action getPropertiesAction(TreeContext c) { return c.propertiesAction; }
    static Action getMoveAction(TreeContext c) { return c.moveAction; }
    static Action getLinkAction(TreeContext c) { return null; }
    static Action getExportAction(TreeContext c) { return c.exportAction; }
    static Action getRefreshAction(TreeContext c) { return c.refreshAction; }
    static Action getSearchAction(TreeContext c) { return c.searchAction; }
    static Action getFilterAction(TreeContext c) { return c.filterAction; }
    static Action getTraceAction(TreeContext c) { return c.traceAction; }
    static Action getStatsAction(TreeContext c) { return c.statsAction; }
    static Action getUsageAction(TreeContext c) { return c.usageAction; }
    static Action getPinAction(TreeContext c) { return c.pinAction; }
    static Action getIgnoreAction(TreeContext c) { return c.ignoreAction; }

    /** The selected tree nodes, in tree order. */
    static List<DefaultMutableTreeNode> getSelectedNodes(TreeContext c) {
        List<DefaultMutableTreeNode> nodes = new ArrayList<>();
        int[] rows = c.tree.getSelectionRows();
        if (rows == null) return nodes;
        // The rows come in selection order, and sorting puts them in the order the tree shows
        // them.
        java.util.Arrays.sort(rows);
        for (int row : rows) {
            nodes.add((DefaultMutableTreeNode) c.tree.getPathForRow(row).getLastPathComponent());
        }
        return nodes;
    }

    /** The items a selected user object stands for: a folder's items, or the item itself. */
    static Collection<TreeNode3> getItemsOf(TreeContext c, Object userObject) {
        // A folder yields only its direct items, not their children; any other object yields an
        // empty list.
        List<TreeNode3> items = new ArrayList<>();
        if (userObject instanceof Folder) {
            items.addAll(((Folder) userObject).getNodes());
        } else if (userObject instanceof TreeNode3) {
            items.add((TreeNode3) userObject);
        }
        return items;
    }

    /** Every item in the subtree of a tree node, in the order the tree shows them (or that a selected user object stands for). */
    static Set<TreeNode3> collectItems(TreeContext c, Object selected) {
        // The linked set keeps first-seen order and drops repeats; the editor argument is not used
        // on the node path.
        Set<TreeNode3> items = new LinkedHashSet<>();
        if (!(selected instanceof DefaultMutableTreeNode)) {
            items.addAll(getItemsOf(c, selected));
            return items;
        }
        // Preorder lists a parent before its children: folder F holding item A with child B, then
        // item C, gives A, B, C.
        Enumeration<?> e = ((DefaultMutableTreeNode) selected).preorderEnumeration();
        while (e.hasMoreElements()) {
            Object user = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (user instanceof TreeNode3) items.add((TreeNode3) user);
        }
        return items;
    }
}

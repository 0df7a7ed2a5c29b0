package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeWindow implements Controller {
    private final boolean readOnly;
    private final Session context;
    private final Model collection;
    private final String title;
    private final JFrame window;
    private final BaseTree tree;
    private final DefaultTreeModel treeModel;
    private boolean modified;
    private final DialogCallback callback;
    private final ActionBar actionBar;
    private final Set<AuditDetail> pending;
    private static final String[] uiStrings;
    private static final String[] labels;

    static {
        String[] table = new String[16];
        int next = unpack(table, 0, "", '\u0006', 38);
        unpack(table, next, "", '\u0006', 11);
        uiStrings = table;
        labels = new String[]{Messages.localize(uiStrings[0]), Messages.localize(uiStrings[8])};
    }

    public TreeWindow(Session context, DialogCallback listener, String title, GraphicsConfiguration config) {
        this.modified = false;
        this.callback = listener;
        this.context = context;
        this.readOnly = !Session.isEnabledFor(context);
        this.title = title;
        this.window = Messages.createFrame(this.title, config);
        this.window.setDefaultCloseOperation(0);
        this.window.addWindowListener(new WindowCloseHandler(this, null));
        Container container = this.window.getContentPane();
        this.actionBar = new ActionBar(this);
        CollapseAction collapseAction = new CollapseAction(this);
        ExpandAction expandAction = new ExpandAction(this);
        FilterAction filterAction = new FilterAction(this);
        RemoveAction removeAction = new RemoveAction(this);
        AddAction addAction = new AddAction(this);
        JToolBar navToolbar = new JToolBar();
        navToolbar.setFloatable(false);
        navToolbar.add(this.actionBar);
        navToolbar.add(new ToolbarSpacer(this));
        navToolbar.add(collapseAction);
        navToolbar.add(expandAction);
        navToolbar.add(filterAction);
        navToolbar.add(removeAction);
        navToolbar.add(addAction);
        container.add(navToolbar, uiStrings[1]);
        this.collection = context.getSourceRegistry();
        this.pending = new HashSet<AuditDetail>(this.collection.getAllNodes());
        this.collection.saveSnapshot();
        this.collection.refreshNodes();
        DefaultMutableTreeNode treeRoot = this.buildRootNode(this.collection);
        this.tree = new BaseTree(treeRoot);
        int topLevelCount = this.collection.getNodeCount();
        if (topLevelCount > 25) {
            this.tree.expandToDepth(1, null, true);
        } else {
            this.tree.expandToDepth(1000, null, true);
        }
        this.tree.addMouseListener(new TreeDoubleClickListener(this, null));
        this.tree.addTreeWillExpandListener(new AlwaysExpandListener());
        this.treeModel = (DefaultTreeModel)this.tree.getModel();
        this.treeModel.addTreeModelListener(new ModelListener(this.collection));
        this.tree.setCellRenderer(new SyntheticArgs(this));
        if (!this.readOnly) {
            KeyStroke addKey = KeyStroke.getKeyStroke(uiStrings[14]);
            this.tree.registerKeyboardAction(addAction, uiStrings[10], addKey, 0);
            KeyStroke collapseKey = KeyStroke.getKeyStroke(uiStrings[5]);
            this.tree.registerKeyboardAction(collapseAction, uiStrings[12], collapseKey, 0);
            KeyStroke expandKey = KeyStroke.getKeyStroke(uiStrings[6]);
            this.tree.registerKeyboardAction(expandAction, uiStrings[13], expandKey, 0);
            KeyStroke filterKey = KeyStroke.getKeyStroke(uiStrings[9]);
            this.tree.registerKeyboardAction(filterAction, uiStrings[2], filterKey, 0);
            KeyStroke removeKey = KeyStroke.getKeyStroke(uiStrings[15]);
            this.tree.registerKeyboardAction(removeAction, uiStrings[3], removeKey, 0);
            TreeTransferHandler handler = new TreeTransferHandler();
            this.tree.setTransferHandler(handler);
            this.tree.setDragEnabled(true);
            this.tree.setDropMode(DropMode.ON_OR_INSERT);
        }
        JScrollPane scrollPane = new JScrollPane(this.tree);
        container.add(scrollPane, uiStrings[4]);
        JToolBar footerToolbar = new JToolBar();
        footerToolbar.setFloatable(false);
        footerToolbar.add(new RefreshAction(this));
        footerToolbar.add(Box.createHorizontalGlue());
        footerToolbar.add(new HelpAction(this));
        JButton closeButton = ButtonFactory.createButton(uiStrings[11]);
        closeButton.addActionListener(e -> { commit(); this.window.dispose(); });
        footerToolbar.add(closeButton);
        if (!this.readOnly) {
            footerToolbar.add(new ReloadAction(this));
        }
        container.add(footerToolbar, uiStrings[7]);
        Strings.prepareFrame(this.window);
        Strings.showFrame(this.window);
        WindowFinder.register(context, this.window);
    }

    private DefaultMutableTreeNode buildRootNode(Model collection) {
        DefaultMutableTreeNode knownRoot = new DefaultMutableTreeNode(collection);
        List<AuditDetail> roots = collection.getNodes();
        for (AuditDetail node : roots) {
            DefaultMutableTreeNode child = this.buildNode(node);
            knownRoot.add(child);
        }
        return knownRoot;
    }

    private DefaultMutableTreeNode buildNode(AuditDetail item) {
        DefaultMutableTreeNode current = new DefaultMutableTreeNode(new TreeNodeItem(item));
        List<AuditDetail> children = item.getChildren();
        for (AuditDetail child : children) {
            DefaultMutableTreeNode childNode = this.buildNode(child);
            current.add(childNode);
        }
        return current;
    }

    private List<DefaultMutableTreeNode> selectedNodes() {
        ArrayList<DefaultMutableTreeNode> selected = new ArrayList<DefaultMutableTreeNode>();
        int[] indices = this.tree.getSelectionRows();
        if (indices == null || indices.length == 0) {
            return selected;
        }
        Arrays.sort(indices);
        int[] rows = indices;
        int count = indices.length;
        int position = 0;
        while (position < count) {
            int index = rows[position];
            TreePath path = this.tree.getPathForRow(index);
            selected.add((DefaultMutableTreeNode)path.getLastPathComponent());
            ++position;
        }
        return selected;
    }

    private void commit() {
        for (AuditDetail item : this.pending) {
            if (this.context.isSourceActive(item)) continue;
            Detacher.detach(item);
            Association.unlink(item);
        }
        try {
            this.context.refreshAll();
        }
        catch (Exception e) {
            AppLogger.logThrowable(e);
        }
        this.collection.refreshNodes();
        if (this.callback != null) {
            this.callback.onResult(0);
        }
        WindowFinder.unregister(this.context);
    }

    private void revert() {
        this.collection.restoreSnapshot();
        this.collection.refreshNodes();
        if (this.callback != null) {
            this.callback.onResult(1);
        }
        WindowFinder.unregister(this.context);
    }

    private boolean isModified() {
        return !this.readOnly && this.modified;
    }

    private void markModified() {
        if (this.readOnly) {
            return;
        }
        this.modified = true;
    }

    private AuditDetail getItem(DefaultMutableTreeNode node) {
        try {
            TreeNodeItem wrapper = (TreeNodeItem)node.getUserObject();
            return wrapper.getItem();
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public void refresh() {
        this.collection.refreshNodes();
        this.treeModel.setRoot(this.buildRootNode(this.collection));
        this.tree.expandToDepth(1000, null, true);
    }

    @Override
    public void reset() {
        this.revert();
        this.window.dispose();
    }

    @Override
    public boolean isResetEnabled() {
        return this.isModified();
    }

    @Override
    public Component getParentComponent() {
        return this.window;
    }

    @Override
    public String getConfirmMessage() {
        return this.title;
    }

    static BaseTree getTree(TreeWindow treeWindow) {
        return treeWindow.tree;
    }

    static AuditDetail getItemOf(TreeWindow treeWindow, DefaultMutableTreeNode node) {
        return treeWindow.getItem(node);
    }

    static Session getContext(TreeWindow treeWindow) {
        return treeWindow.context;
    }

    static JFrame getWindow(TreeWindow treeWindow) {
        return treeWindow.window;
    }

    static String getTitle(TreeWindow treeWindow) {
        return treeWindow.title;
    }

    static DefaultTreeModel getTreeModel(TreeWindow treeWindow) {
        return treeWindow.treeModel;
    }

    static void triggerModified(TreeWindow treeWindow) {
        treeWindow.markModified();
    }

    static boolean isReadOnly(TreeWindow treeWindow) {
        return treeWindow.readOnly;
    }

    static List getSelectedNodes(TreeWindow treeWindow) {
        return treeWindow.selectedNodes();
    }

    static Model getCollection(TreeWindow treeWindow) {
        return treeWindow.collection;
    }

    static String[] getLabels() {
        return labels;
    }

    static void commitFor(TreeWindow treeWindow) {
        treeWindow.commit();
    }

    static boolean isModifiedOf(TreeWindow treeWindow) {
        return treeWindow.isModified();
    }

    static void revertFor(TreeWindow treeWindow) {
        treeWindow.revert();
    }

    static ActionBar getActionBar(TreeWindow treeWindow) {
        return treeWindow.actionBar;
    }

    // Decodes length-prefixed, XOR-masked strings from packed into table; returns the next free index.
    private static int unpack(String[] table, int index, String packed, char firstLength, int key) {
        if (packed.isEmpty()) return index;
        int[] mask = {101, 52, 76, 12, 27, 58, 119};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ mask[i % 7];
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}

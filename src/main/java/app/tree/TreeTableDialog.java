/*
 * Builds a frame that shows the session's source registry as a tree drawn inside a table. Tree
 * nodes are copied from the registry's AuditDetail nodes and wrapped in a TreeTableModel, and the
 * tree renders the table's JTree-typed columns. Editing hooks and the expand action are added only
 * when the session is enabled. Helper listeners reach the private state through the static
 * accessors and end the dialog through invokeCancel or invokeConfirm. These report 0 or 1 to the
 * optional callback and unregister the window.
 */
package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeTableDialog {
    /**
     * True when Session.isEnabledFor rejects the session. It suppresses the TableUtils hooks, the
     * expand action and any modified report.
     */
    private final boolean readOnly;
    private final DialogCallback callback;
    private final String title;
    private final JFrame frame;
    private final Session context;
    private final Model settings;
    private final TreeView tree;
    private final JTable table;
    private final TreeTableModel tableModel;
    /**
     * Profile taken from the session at construction; confirm makes it the session's active
     * profile.
     */
    private ProfileStore savedState;
    /**
     * Set by helpers through setModified, and reported only while the dialog is editable.
     */
    private boolean modified = false;

    private static final String[] labels;

    // Decodes the encoded label table
    static {
        // The four slots are filled from XOR-decoded chunks, each char XORed with a seed combined
        // with a mask chosen by its index modulo 7. After the first chunk, each chunk's length is
        // read from the char just before it.
        String[] result = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = 7;
        int pos = -1;
        if (encodedLength == 0) labels = result; else
        outer: while (true) {
            int seed = 103;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkSize);
            int mode = -1;
            while (true) {
                int branch = mode;
                switch (branch) {
                    default: {
                        char[] chars = chunk.toCharArray();
                        int chunkLength = chars.length;
                        int k = 0;
                        int remaining = chunkLength;
                        char[] chars1 = chars;
                        int seed2 = seed;
                        boolean flag = (chunkLength > 1);
                        while (true) {
                            if (flag) {
                                int rem2 = remaining;
                                char[] chars2 = chars1;
                                int k2 = seed2;
                                remaining = rem2;
                                if (rem2 <= k) {
                                    String decoded = new String(chars1).intern();
                                    int k3 = remaining;
                                    switch (branch) {
                                        case 0:
                                            result[index++] = decoded;
                                            if ((pos += chunkSize) < encodedLength) {
                                                chunkSize = encoded.charAt(pos);
                                                break;
                                            }
                                            labels = result;
                                            break outer;
                                        default:
                                            result[index++] = decoded;
                                            if ((pos += chunkSize) < encodedLength) {
                                                chunkSize = encoded.charAt(pos);
                                                continue outer;
                                            }
                                            // Once the first encoded text is used up, a second one
                                            // is decoded into the same table with chunk size 5 and
                                            // seed 23.
                                            encoded = "";
                                            encodedLength = encoded.length();
                                            chunkSize = 5;
                                            pos = -1;
                                            break;
                                    }
                                    seed = 23;
                                    pos++;
                                    chunk = encoded.substring(pos, pos + chunkSize);
                                    mode = 0;
                                    break;
                                }
                                flag = false;
                                continue;
                            }
                            int rem2 = seed2;
                            char[] chars2 = chars1;
                            int k2 = k;
                            while (true) {
                                char[] chars3 = chars2;
                                int k3 = k2;
                                int seed3 = rem2;
                                char ch = chars2[k2];
                                int mask;
                                switch (k % 7) {
                                    case 0: mask = 30;break;
                                    case 1: mask = 22;break;
                                    case 2: mask = 38;break;
                                    case 3: mask = 95;break;
                                    case 4: mask = 92;break;
                                    case 5: mask = 99;break;
                                    default: mask = 118;
                                }
                                chars3[k3] = (char) (ch ^ (seed3 ^ mask));
                                ++k;
                                if (seed2 != 0) {
                                    flag = true;
                                    break;
                                }
                                rem2 = seed2;
                                chars2 = chars1;
                                k2 = seed2;
                            }
                        }
                    }
                }
            }
        }
    }

    public TreeTableDialog(Session ctx, DialogCallback cb, Window parent, String baseTitle) {
        int[] hits = AuditDetail.getHits();
        this.callback = cb;
        this.context = ctx;
        this.readOnly = !Session.isEnabledFor(ctx);
        this.settings = ctx.getSourceRegistry();
        this.savedState = ctx.getActiveProfileOrDefault();
        // labels[3] is joined to the caller's base title, and the result is kept for getTitle.
        this.title = ErrorDialogs.buildTitle(baseTitle, labels[3]);
        this.frame = Messages.createFrame(title, parent.getGraphicsConfiguration());
        // The window does not close by itself, so the close button is left to the
        // WindowCloseListener added next.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this, null));
        Container content = frame.getContentPane();

        tree = new TreeView(ctx, buildTree());
        tree.setCellRenderer(new SessionCellRenderer(ctx));
        // Registries with more than 25 nodes pass 1 instead of 1000 as the first argument to
        // expand.
        if (settings.getNodeCount() > 25) {
            tree.expand(1, null, true);
            if (hits != null) {
                int count = Messages.getCount();
                ++count;
                Messages.setCount(count);
                tree.expand(1000, null, true);
            }
        } else {
            tree.expand(1000, null, true);
        }
        tableModel = new TreeTableModel(ctx, tree);
        table = new JTable(tableModel);
        // The table and the tree get the same row height, so the tree, drawn as a cell renderer,
        // lines up with the table rows.
        int rowHeight = Palette.getRowHeight();
        table.setRowHeight(rowHeight);
        tree.setRowHeight(rowHeight);
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(new RowMouseHandler(this, null));
        // Single-interval mode with both row and column selection on lets the user select a
        // rectangular block of cells.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        table.setDefaultRenderer(JTree.class, tree);
        table.setDefaultRenderer(String.class, new AlignedCellRenderer(SwingConstants.LEFT));
        RowSelectionListener listener = new RowSelectionListener(this);
        // TableUtils.install, which receives the RowSelectionListener, runs only for editable
        // dialogs.
        if (!readOnly) {
            TableUtils.install(table, listener);
        }
        content.add(new JScrollPane(table), labels[1]);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        // The glue pushes the buttons added after it to the right end of the toolbar.
        bar.add(Box.createHorizontalGlue());
        bar.add(new ToolbarAction(this));
        bar.add(ButtonFactory.createButton());
        if (!readOnly) {
            bar.add(new ExpandAction(this));
        }
        content.add(bar, labels[2]);

        // Style and layout are applied only after every component is in place. The frame is then
        // registered under the session, and cancel and confirm undo that registration.
        Strings.applyWindowStyle(frame);
        Strings.applyLayout(frame);
        WindowFinder.register(ctx, frame);
    }

    /**
     * Returns a root labelled with the looked-up labels[0] text, holding one node for the session,
     * under which each registry node is added with its whole subtree. Example: registry nodes A
     * (children A1, A2) and B give root > session > A > A1, A2 and root > session > B.
     */
    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.lookup(labels[0]));
        int[] hits = AuditDetail.getHits();
        DefaultMutableTreeNode sessionNode = new DefaultMutableTreeNode(context);
        root.add(sessionNode);
        for (AuditDetail node : settings.getNodes()) {
            if (hits != null) return sessionNode;
            DefaultMutableTreeNode n = buildNode(node);
            sessionNode.add(n);
            if (hits != null) break;
        }
        return root;
    }

    /**
     * Copies a detail and its descendants depth-first into DefaultMutableTreeNodes, keeping child
     * order. The recursion goes as deep as the detail tree.
     */
    private DefaultMutableTreeNode buildNode(AuditDetail node) {
        int[] hits = AuditDetail.getHits();
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        for (AuditDetail child : node.getChildren()) {
            if (hits != null) break;
            DefaultMutableTreeNode childNode = buildNode(child);
            treeNode.add(childNode);
            if (hits != null) break;
        }
        return treeNode;
    }

    /**
     * Always false for read-only dialogs, whatever modified holds.
     */
    public boolean isModified() {
        return !readOnly && modified;
    }

    /**
     * Marks the session dirty and clears its state before reporting 0 to the callback, then
     * unregisters the window; unlike confirm, it does not apply savedState.
     */
    private void cancel() {
        context.markDirty();
        context.clearState();
        if (callback != null) callback.onResult(0);
        WindowFinder.unregister(context);
    }

    /**
     * The saved profile is made active before 1 is reported, so the callback already sees it
     * applied.
     */
    private void confirm() {
        context.setActiveProfile(savedState);
        if (callback != null) callback.onResult(1);
        WindowFinder.unregister(context);
    }

    /**
     * These static accessors let the package's listener and action classes, which are given this
     * dialog, read and drive its private state.
     */
    static boolean isReadOnly(TreeTableDialog dialog) {
        return dialog.readOnly;
    }

    static JTable getTable(TreeTableDialog dialog) {
        return dialog.table;
    }

    static TreeTableModel getTableModel(TreeTableDialog dialog) {
        return dialog.tableModel;
    }

    /**
     * Returns the value passed in, so callers can set it and use it in one expression.
     */
    static boolean setModified(TreeTableDialog dialog, boolean modified) {
        dialog.modified = modified;
        return modified;
    }

    static void invokeCancel(TreeTableDialog dialog) {
        dialog.cancel();
    }

    static JFrame getFrame(TreeTableDialog dialog) {
        return dialog.frame;
    }

    static String getTitle(TreeTableDialog dialog) {
        return dialog.title;
    }

    static void invokeConfirm(TreeTableDialog dialog) {
        dialog.confirm();
    }

    static TreeView getTree(TreeTableDialog dialog) {
        return dialog.tree;
    }

    static Session getContext(TreeTableDialog dialog) {
        return dialog.context;
    }
}

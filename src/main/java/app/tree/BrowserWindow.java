/*
 * Shows a Swing frame with two trees side by side in a split pane. The left tree is built by
 * TreeFactory from the session and filtered to a few node classes. The right tree holds the
 * Catalog accounts that the session marks. Each tree gets a toolbar whose SelectionModel is kept
 * in step with the tree by a SelectionSync, and each pane is wrapped in a PopupOwner. Listeners
 * and actions reach the window's state only through the package-private static accessors. The two
 * selection sets are rebuilt from the trees' selection paths when those accessors ask, and refresh
 * tears the window down.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class BrowserWindow {
    
    // FIELDS
    private final DialogCallback session;
    private final JFrame frame;                             //!< frame window we're using	
    private final Session context;
    private final Cache registry;
    private final LedgerManager model;

    private final BaseTree tree;                           //!< Item tree
    /**
     * Rebuilt from scratch by updateSelectedItems; it holds only the TreeNode3 user objects of the
     * selected left-tree rows.
     */
    private final Set<TreeNode3> selectedItems = new HashSet<>();
    
    private final BaseTree otherTree;                      //!< general tree
    /**
     * Rebuilt by updateSelectedNodes; it holds only the Account user objects of the selected
     * right-tree rows.
     */
    private final Set<Account> selectedNodes = new HashSet<>();
    
    /**
     * Both panels are created once in the constructor, and refresh resets them.
     */
    private PopupOwner leftPanel;
    private PopupOwner rightPanel;
    /**
     * Filled once by the static block below. The constructor uses entries 0 to 4, as checkbox
     * text, popup titles and content-pane layout constraints.
     */
    private static final String[] strings;

    static {
        // Decode the string table, stored as two blobs of length-prefixed chunks
        String[] decoded = new String[5];
        // Index of the next free slot in decoded, which has room for five strings.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        // Starts at -1 because each pass increments offset before reading, so the first chunk
        // begins at index 0 with the preset chunkLength.
        int offset = -1;
        int key = 2;
        boolean secondPart = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values chosen by the character's position modulo
                // 7.
                switch (pos % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                // Each character is XORed with key XOR mask. For example, at position 0 in the
                // first blob the XOR value is 2 ^ 75 = 73.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes every decoded entry share the JVM's canonical instance of that text.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The character right after a chunk holds the next chunk's length. The next pass's
            // offset++ steps over that character.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // The second blob is read only once: after its last chunk the loop ends. Otherwise the
            // loop switches to it with a new chunk length and a new key.
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            offset = -1;
            key = 102;
            secondPart = true;
        }
        strings = decoded;
    }
    
    // CONSTRUCTORS
    public BrowserWindow (Session game, DialogCallback session, String title, GraphicsConfiguration deviceConfig) {
        this.context = game;
        this.session = session;
        registry = game.getTaskQueue();
        model = game.getViewHandler();
        // The view handler is refreshed before either tree is built from the session.
        model.refresh();
        frame = Messages.createFrame (title, deviceConfig);
        
        // Don't exit on close; the window listener handles closing
        frame.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
        // Closing is routed through this listener, because the default close operation was turned
        // off above.
        frame.addWindowListener (new WindowCloseListener(this, null));
                
        // Main contents go in the content pane
        Container main = frame.getContentPane();
 
        // Set up the left tree
      	DefaultMutableTreeNode node = TreeFactory.buildTree(game);
        tree = new BaseTree(game, node);
        // Only nodes of these three classes pass the left tree's filter.
        tree.setFilter(new ClassNodeFilter(Key.class, ItemBinding.class, ItemHolder.class));
        tree.addMouseListener(new RowClickListener(this, null));
        tree.setCellRenderer (new TreeCellRenderer(game));
        SelectionModel rmtreesel = new SelectionModel(1, 1);
        // Pinning the maximum size to the preferred size stops the toolbar layout from stretching
        // the selector.
        rmtreesel.setMaximumSize(rmtreesel.getPreferredSize());
        JCheckBox bproven = new JCheckBox (strings[3]);
        // One SelectionSync links the selector, the tree and the checkbox. It is registered both
        // with the selector, through bind, and as the checkbox's item listener, so changes on
        // either side reach it.
        SelectionSync tsync = new SelectionSync (rmtreesel, tree, null, bproven);
        rmtreesel.bind(tsync);
        bproven.addItemListener(tsync);
         
        Box itembox = Box.createVerticalBox();
        JToolBar toolsl = new JToolBar();
        toolsl.setFloatable(false);
        toolsl.add(rmtreesel);
        toolsl.add (bproven);
        // The glue pushes the expand action to the right end of the toolbar.
        toolsl.add(javax.swing.Box.createHorizontalGlue());
        toolsl.add (new ExpandAction(this));
        itembox.add(toolsl);
        itembox.add(new JScrollPane(tree));
       
        // Set up the (right) additional tree
        DefaultMutableTreeNode cnode = this.buildRootNode();
        otherTree = new BaseTree(game, cnode);
        otherTree.addMouseListener (new TreeMouseListener(otherTree));
        otherTree.setCellRenderer (new TreeCellRenderer(game));
        SelectionModel cmtreesel = new SelectionModel(1, 1);
        cmtreesel.setMaximumSize(cmtreesel.getPreferredSize());
        SelectionSync tsyncm = new SelectionSync (cmtreesel, otherTree);
        cmtreesel.bind(tsyncm);
        
        Box cxtbox = Box.createVerticalBox();
        JToolBar toolsr = new JToolBar();
        toolsr.setFloatable(false);
        toolsr.add(cmtreesel);
        toolsr.add(javax.swing.Box.createHorizontalGlue());
        toolsr.add (new CollapseAction(this));
        cxtbox.add(toolsr);
        cxtbox.add(new JScrollPane(otherTree));
      
        // Create the popup windows
        leftPanel = new PopupOwner(itembox, tree, Messages.title(strings[4]), frame);
        rightPanel = new PopupOwner(cxtbox, otherTree, Messages.title(strings[1]), frame);
        
        // Set up the tree views in a splitter
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, itembox, cxtbox);
        main.add (split, strings[0]);

        // Display the buttons
        JToolBar buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add (javax.swing.Box.createHorizontalGlue());
        buttons.add (new CloseAction(this));
        buttons.add (ButtonFactory.createHelpButton());
        main.add(buttons, strings[2]);
       
        // Finish up and go
        WindowFrame.restoreBounds(frame);
        split.setDividerLocation (frame.getWidth() / 2);
        
        // Register this window
        WindowFinder.register(game, frame);
    }
    
    // METHODS
    private DefaultMutableTreeNode buildRootNode () {
        // The root label is a plain value; only the accounts below it are real Account objects.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode (Catalog.ROOT_LABEL);
        for (Account n: Catalog.rootAccounts())
            if (this.context.isMarkedInTree(n))
                root.add(buildNode(n));
        return root;
    }
    
    /**
     * Recurses depth-first. An unmarked child is never visited, so its whole subtree is left out
     * even if some of its descendants are marked.
     */
    private DefaultMutableTreeNode buildNode (Account n) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(n);
        for (Account c: n.getChildren()) {
            if (this.context.isMarkedInTree(c))
                node.add(buildNode(c));
        }
        return node;
    }    
            
    // Convert an object on the tree into a production cell
    private Key unwrapItem (Object o) {
        // Any exception yields null. This covers an object that is not an ItemHolder, and also
        // null input, where getCell throws.
        try {
            ItemHolder i = (ItemHolder)o;
            return i.getCell();
        } catch (Exception ex) { }
        return null;
    }

    /**
     * Reset the popup panels, report the result to the caller and
     * unregister the window.
     */
    private void refresh () {
        // Both popups are reset before the caller is told the result. The window is unregistered
        // last.
        leftPanel.reset();
        rightPanel.reset();
        if (this.session != null)
            session.onResult(JOptionPane.OK_OPTION);
        WindowFinder.unregister(context);
    }
    
    private void updateSelectedItems() {
        // The set is cleared first, so an empty or null selection leaves it empty.
        selectedItems.clear();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;
        for (TreePath path: paths) {
            Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            // Rows whose user object is not a TreeNode3 are skipped.
            if (o instanceof TreeNode3)
                selectedItems.add((TreeNode3)o);
        }
    }
    
    private void updateSelectedNodes() {
        selectedNodes.clear();
        TreePath[] paths = otherTree.getSelectionPaths();
        if (paths == null || paths.length == 0)
            return;
        for (TreePath path: paths) {
            Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (o instanceof Account)
                addSelectedNode((Account)o);
        }
    }
    
    private void addSelectedNode (Account n) {
        selectedNodes.add(n);
    }

    // Accessors used by the window's listeners and actions
    static void updateNodeSelection (BrowserWindow window) {
        window.updateSelectedNodes();
    }

    static BaseTree getItemTree (BrowserWindow window) {
        return window.tree;
    }

    static Cache getRegistry (BrowserWindow window) {
        return window.registry;
    }

    /**
     * Returns the live set, not a copy, as a raw Set, so callers see later rebuilds and can change
     * it.
     */
    static Set getSelectedNodes (BrowserWindow window) {
        return window.selectedNodes;
    }

    static LedgerManager getModel (BrowserWindow window) {
        return window.model;
    }

    static void updateItemSelection (BrowserWindow window) {
        window.updateSelectedItems();
    }

    static BaseTree getOtherTree (BrowserWindow window) {
        return window.otherTree;
    }

    /**
     * Like getSelectedNodes, this hands out the live set; it is current only after
     * updateItemSelection runs.
     */
    static Set getSelectedItems (BrowserWindow window) {
        return window.selectedItems;
    }

    static Session getContext (BrowserWindow window) {
        return window.context;
    }

    static void refreshWindow (BrowserWindow window) {
        window.refresh();
    }

    static Key unwrap (BrowserWindow window, Object o) {
        return window.unwrapItem(o);
    }

    static JFrame getFrame (BrowserWindow window) {
        return window.frame;
    }
}

/*
 * Builds a checkable JTree of catalog accounts and, under a separate label node, the session's
 * queued export items, and works out a three-way check state for each node. The constructor builds
 * the model through buildTree and the recursive buildNode, copies the starting selection, expands
 * part of the tree, and installs the renderer and listeners. The selected set is shared state:
 * stateOf reads it, while getSelected and selectedOf hand out the live set rather than a copy, so
 * any change made through them shows up the next time states are computed.
 */
package app.tree;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree of the catalog's accounts and the session's queued items, each of which can be selected.
 */
public class FilterTree extends JTree {

    private static final String rootLabel;

    private final Session registry;
    private final Set<ControlFlowGuard> selected;

    /**
     * @param registry          The owner
     * @param selected          The entries that start out selected
     */
    public FilterTree(Session registry, Set<ControlFlowGuard> selected) {
        super();

        String[] flags = Flags.get();
        setBackground(Color.WHITE);
        this.registry = registry;

        DefaultMutableTreeNode root = buildTree();
        setModel(new DefaultTreeModel(root));
        setLargeModel(true);
        setCellRenderer(new TagRenderer(this));
        
        // The HashSet constructor copies the caller's set, so later changes to this tree's
        // selection leave the caller's set untouched.
        this.selected = new HashSet<>(selected);

        // The raw set holds every catalog entry that is not selected, and its size is compared
        // with the selection to pick which group is expanded; for example, with 3 of 10 entries
        // selected, 3 is less than 7, so the selected entries are expanded.
        Set other = new HashSet<>(Catalog.allEntries());
        other.removeAll(selected);

        if (this.selected.size() < other.size()) {
            TreeUtil.expandItems(this, this.selected);
            if (flags != null) {
                TreeUtil.expandItems(this, other);
            }
        } else {
            TreeUtil.expandItems(this, other);
        }

        // Opening row 0, the root, makes the top-level accounts visible whichever group was
        // expanded above.
        expandRow(0);
        addTreeSelectionListener(new TagSelectionListener(this, null));
        addTreeWillExpandListener(new AlwaysExpandListener());
    }

    /**
     * For building the contents of the tree.
     * 
     * @return      The root node
     */
    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Catalog.root);
        String[] flags = Flags.get();
        Iterator it = Catalog.topLevel().iterator();

        while (it.hasNext()) {
            Account acct = (Account) it.next();
            if (flags != null) {
                break;
            }
            // Top-level accounts the session has not marked are left out, and under the standard
            // edition so are accounts not available in it.
            if (!registry.isMarkedInTree(acct)) {
                continue;
            }
            if (!AppEdition.isStandard() || acct.isAvailableInStandard()) {
                rootNode.add(buildNode(registry, acct));
            }
        }

        Collection queued = registry.getExportQueue().getEntries();
        // The queued-items label node is only added when the export queue has entries, so an empty
        // queue leaves no empty branch.
        if (queued.isEmpty())
            return rootNode;

        DefaultMutableTreeNode queuedLeaf = new DefaultMutableTreeNode(rootLabel);
        rootNode.add(queuedLeaf);
        for (ItemName leaf : (Collection<ItemName>) queued) {
            if (flags != null) {
                return queuedLeaf;
            }
            queuedLeaf.add(new DefaultMutableTreeNode(leaf));
        }

        return rootNode;
    }

    private static DefaultMutableTreeNode buildNode(Session session, Account account) {
        String[] flags = Flags.get();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(account);

        // An account without children becomes a leaf, which stateOf then judges by whether the
        // account itself is in the selection.
        if (account.getChildren().isEmpty()) {
            return node;
        }

        // When an account has both children and items, a leaf holding the same account is added
        // first, so the account's own selection counts toward the parent state alongside its
        // sub-accounts.
        if (account.getItemCount() > 0)
            node.add(new DefaultMutableTreeNode(account));

        for (Account subAccount : account.getChildren()) {
            // Sub-accounts are filtered by the same marking and edition rules as top-level
            // accounts.
            if (!session.isMarkedInTree(subAccount) && flags == null) {
                continue;
            }
            if (!AppEdition.isStandard() || subAccount.isAvailableInStandard()) {
                node.add(buildNode(session, subAccount));
            }
            if (flags != null) {
                break;
            }
        }

        return node;
    }

    public Set<ControlFlowGuard> getSelected() {
        return selected;
    }

    /**
     * For determining whether a node should be marked complete, cleared, or indeterminate.
     * 
     * @param node  The node to check
     * 
     * @return      The appropriate flag
     */
    private CheckState stateOf(DefaultMutableTreeNode node) {
        String[] flags = Flags.get();
        // A leaf's state comes from selection membership when it holds an Account or ItemName; any
        // other user object gives N.
        if (node.getChildCount() == 0) {
            Object userObject = node.getUserObject();
            if (userObject instanceof Account) {
                return stateOfGroup((Account) userObject);
            }
            if (userObject instanceof ItemName) {
                return stateOfMember((ItemName) userObject);
            }
            return CheckState.N;
        }

        int setCount = 0;
        int count = node.getChildCount();

        for (int i = 0; i < count; ++i) {
            CheckState childState = stateOf((DefaultMutableTreeNode) node.getChildAt(i));

            if (flags != null)
                return childState;

            // One H child already makes the parent H, so the remaining children are not examined.
            if (childState == CheckState.H)
                return CheckState.H;

            if (childState == CheckState.Y)
                setCount++;
        }

        // With 4 children, 4 Y children give Y, 2 give H and none give N.
        if (setCount == 0)
            return CheckState.N;

        if (setCount == count)
            return CheckState.Y;

        return CheckState.H;
    }

    private CheckState stateOfGroup(Account object) {
        return selected.contains(object) ? CheckState.Y : CheckState.N;
    }

    private CheckState stateOfMember(ItemName object) {
        return selected.contains(object) ? CheckState.Y : CheckState.N;
    }

    /**
     * These package-level helpers give other classes read access to the state computation and to
     * the live selection set.
     */
    static CheckState stateOfNode(FilterTree tagTree, DefaultMutableTreeNode node) {
        return tagTree.stateOf(node);
    }

    static Set selectedOf(FilterTree tagTree) {
        return tagTree.selected;
    }

    // Unpacks the label of the queued items node.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 10;
                    break;
                case 4:
                    key = 119;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (44 ^ key));
            i++;
        } while (i < chars.length);

        // Interning makes the label share one String instance with any equal literal.
        rootLabel = new String(chars).intern();
    }
}

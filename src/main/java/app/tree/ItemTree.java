/*
 * Tree built from the Session's task queue: the queue's groups become category nodes, each
 * category's TreeItems become item nodes, and every item's children are added recursively. In
 * read-only mode only the renderer and expand listener are attached, with no selection or click
 * listener. Alongside the view, it offers memoized leaf collections at three levels, single items,
 * categories and the whole queue, each filled on first request and reused afterwards. The selected
 * items are a private copy of the caller's set.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class ItemTree extends JTree {

    /**
     * Copy of the constructor's set; getSelectedItems hands out this same set, so callers who
     * change it change the tree's selection.
     */
    private final Set<TreeItem> selectedItems;
    private final Session model;
    /**
     * Task queue fetched once in the constructor; both the node tree and the leaf caches read its
     * groups.
     */
    private final Cache root;

    /**
     * Null until collectAllItems first runs, then the concatenated leaves of every category, never
     * rebuilt.
     */
    private Collection<TreeItem> cachedItems;
    /**
     * Per-category leaf lists, each stored in the map before it is filled.
     */
    private final Map<Folder, Collection<TreeItem>> itemsByCategory = new HashMap<>();
    /**
     * Per-item leaf lists; an entry exists for every item collectLeafItems has visited, including
     * the leaves themselves.
     */
    private final Map<TreeItem, Collection<TreeItem>> leavesByItem = new HashMap<>();

    public ItemTree(Session model, Set<TreeItem> selectedItems, boolean readOnly) {
        super();
        this.model = model;
        this.root = model.getTaskQueue();
        DefaultMutableTreeNode rootNode = buildRootNode(root);

        super.setModel(new DefaultTreeModel(rootNode));
        super.setLargeModel(true);
        super.expandRow(0);
        super.setCellRenderer(new TreeNodeRenderer(this));
        super.addTreeWillExpandListener(new AlwaysExpandListener());
        // Read-only trees get no selection or click listener; the expand listener is added in both
        // cases.
        if (!readOnly) {
            super.addTreeSelectionListener(new SelectionSyncListener(this, null));
            super.addMouseListener(new ItemClickListener(this));

        }
        this.selectedItems = new HashSet<>(selectedItems);
    }

    /**
     * Each group of the queue becomes one child of the root, in the order getGroups returns them.
     */
    private DefaultMutableTreeNode buildRootNode(Cache root) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
        // the loops below stop early once the guard value is set
        boolean ts = HitCounter.getHits() == null;
        List<Folder> categories = root.getGroups();
        Iterator iterator = categories.iterator();

        while (iterator.hasNext()) {
            Folder category = (Folder) iterator.next();
            if (!ts) {
                return rootNode;
            }

            MutableTreeNode categoryNode = buildCategoryNode(category);
            rootNode.add(categoryNode);
            if (!ts) {
                break;
            }
        }

        return rootNode;
    }

    private MutableTreeNode buildCategoryNode(Folder category) {
        boolean ts = HitCounter.getHits() == null;
        DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(category);
        Iterator iterator = category.getNodes().iterator();

        while (iterator.hasNext()) {
            TreeItem item = (TreeItem) iterator.next();
            if (!ts) {
                return categoryNode;
            }

            DefaultMutableTreeNode itemNode = this.buildItemNode(item);
            categoryNode.add(itemNode);
            if (!ts) {
                break;
            }
        }

        return categoryNode;
    }

    /**
     * The recursion has no depth limit or visited check, so item children must form a finite tree.
     */
    private DefaultMutableTreeNode buildItemNode(TreeItem item) {
        boolean ts = HitCounter.getHits() == null;
        DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
        Iterator iterator = item.getChildren().iterator();

        while (iterator.hasNext()) {
            TreeItem child = (TreeItem) iterator.next();
            if (!ts) {
                return itemNode;
            }

            DefaultMutableTreeNode childNode = this.buildItemNode(child);
            itemNode.add(childNode);
            if (!ts) {
                break;
            }
        }

        return itemNode;
    }

    public Set<TreeItem> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Concatenates collectCategoryItems for every group once; afterwards the stored list is
     * returned as is, so items added to the queue later are not seen. An item reachable from two
     * categories contributes its leaves twice.
     */
    private Collection<TreeItem> collectAllItems() {
        boolean ts = HitCounter.getHits() == null;
        if (this.cachedItems != null) {
            return this.cachedItems;
        } else {
            this.cachedItems = new ArrayList<>();
            Iterator iterator = this.root.getGroups().iterator();

            while (iterator.hasNext()) {
                Folder category = (Folder) iterator.next();
                if (!ts) {
                    return this.cachedItems;
                }

                this.cachedItems.addAll(this.collectCategoryItems(category));
                if (!ts) {
                    break;
                }
            }

            return this.cachedItems;
        }
    }

    /**
     * Returns the cached list if present; otherwise gathers the leaves of every top-level item of
     * the category in order.
     */
    private Collection<TreeItem> collectCategoryItems(Folder category) {
        boolean ts = HitCounter.getHits() == null;
        Collection<TreeItem> result = this.itemsByCategory.get(category);
        if (result != null) {
            return result;
        } else {
            result = new ArrayList<>();
            this.itemsByCategory.put(category, result);
            Iterator iterator = category.getNodes().iterator();

            while (iterator.hasNext()) {
                TreeItem item = (TreeItem) iterator.next();
                if (!ts) {
                    return result;
                }

                result.addAll(this.collectLeafItems(item));
                if (!ts) {
                    break;
                }
            }

            return result;
        }
    }

    /**
     * Returns the leaves under an item: for an item with children, its children's leaves in order
     * without the item itself; for an item without children, a list holding just the item.
     * Example: A with children B (no children) and C, where C has children D and E, yields [B, D,
     * E]. The list is cached before recursing, so reaching the same item again returns its cached,
     * possibly partial list instead of recursing forever.
     */
    private Collection<TreeItem> collectLeafItems(TreeItem item) {
        boolean ts = HitCounter.getHits() == null;
        Collection<TreeItem> leaves = this.leavesByItem.get(item);
        if (leaves != null) {
            return leaves;
        } else {
            leaves = new ArrayList<>();
            this.leavesByItem.put(item, leaves);
            if (item.hasChildren()) {
                Iterator iterator = item.getChildren().iterator();

                while (iterator.hasNext()) {
                    TreeItem child = (TreeItem) iterator.next();
                    leaves.addAll(this.collectLeafItems(child));
                    if (!ts) {
                        return leaves;
                    }
                    if (!ts) {
                        break;
                    }
                }

                // An item whose hasChildren is true but whose child list is empty ends here with
                // an empty list and is not counted as a leaf itself.
                if (ts) {
                    return leaves;
                }
            }

            leaves.add(item);
            return leaves;
        }
    }

    static Set<TreeItem> getSelectedItemsOf(ItemTree tree) {
        return tree.selectedItems;
    }

    static Collection<TreeItem> collectAllItemsOf(ItemTree tree) {
        return tree.collectAllItems();
    }

    static Collection<TreeItem> collectCategoryItemsOf(ItemTree tree, Folder category) {
        return tree.collectCategoryItems(category);
    }

    static Collection<TreeItem> collectLeafItemsOf(ItemTree tree, TreeItem item) {
        return tree.collectLeafItems(item);
    }

    static Session getModelOf(ItemTree tree) {
        return tree.model;
    }

    /**
     * Returns null until collectAllItems or collectAllItemsOf has run.
     */
    static Collection<TreeItem> getCachedItemsOf(ItemTree tree) {
        return tree.cachedItems;
    }
}

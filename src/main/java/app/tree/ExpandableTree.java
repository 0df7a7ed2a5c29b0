/*
 * Shows a tree of Ability items rooted at a GraphRoot, where each node carries an expanded or
 * collapsed flag that decides whether items the NodeStore marks invisible are shown. The
 * constructor first walks getExportedChildren recursively into childrenByKey, and every later
 * build reads only that map, so addRootChildren must run before initTree. Collapsing a node
 * rebuilds its subtree through refreshChildren, keeping only items the store reports visible,
 * while expanding brings all of them back. The root's state is remembered across instances in the
 * static expandedStates map under the tree's key, and the last root toggle becomes the default for
 * trees with no stored state.
 */
package app.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ExpandableTree extends JTree {

    private final GraphRoot rootItem;
    /**
     * Children of each Ability, plus the root's children under rootItem.getTarget(); filled once
     * in the constructor and read by every build and refresh.
     */
    private final Map<Object, List<Ability>> childrenByKey;
    private final Object key;
    private final DependencyGraph context;
    private DefaultMutableTreeNode root;
    private final NodeStore state;
    /**
     * Latest tree node built for each item; rebuilds overwrite entries, and selectNode uses this
     * map to turn selected items into tree paths.
     */
    private final Map<Ability, DefaultMutableTreeNode> nodesByItem = new HashMap<Ability, DefaultMutableTreeNode>();
    /**
     * Expanded flag per node; a node missing here counts as expanded in toggleExpansion.
     */
    private final Map<DefaultMutableTreeNode, Boolean> expandedByNode = new HashMap<DefaultMutableTreeNode, Boolean>();
    /**
     * Shared by all instances: the remembered root state per tree key, so a new tree with the same
     * key reopens as the last one was left.
     */
    private static final Map<Object, Boolean> expandedStates = new HashMap<Object, Boolean>();
    /**
     * Root state for trees without a key or without a stored entry; every root toggle in any
     * instance overwrites it.
     */
    private static boolean defaultExpanded = true;

    public ExpandableTree(Object key, NodeStore state) {
        this.key = key;
        this.state = state;
        String[] sd = DependencyGraph.getStringPool();
        this.context = state.getConfigStore();
        this.rootItem = new GraphRoot(state.getConfigStore());
        String[] sd2 = sd;
        this.childrenByKey = new HashMap<Object, List<Ability>>();

        // Must come before initTree, since buildRootNode looks up the root's children in
        // childrenByKey and would fail on a missing list.
        this.addRootChildren(this.rootItem, this.context.getMatchingRoots());
        this.initTree();
        if (Messages.count() == 0) {
            DependencyGraph.setStringPool(new String[5]);
        }
    }

    private void addRootChildren(GraphRoot rootItem, List<Ability> children) {
        String[] sd = DependencyGraph.getStringPool();
        this.childrenByKey.put(rootItem.getTarget(), children);
        String[] sd2 = sd;
        Iterator<Ability> iterator = children.iterator();

        while (iterator.hasNext()) {
            Ability child = iterator.next();
            List<Ability> grandChildren = child.getExportedChildren();
            this.addChildren(child, grandChildren);
            if (sd != null) {
                break;
            }
        }
    }

    /**
     * Depth-first: stores the item's list, then recurses into each grandchild. No visited set is
     * kept, so the exported-children graph must be acyclic or the recursion never ends; an item
     * reached twice simply has its entry rewritten.
     */
    private void addChildren(Ability child, List<Ability> grandChildren) {
        this.childrenByKey.put(child, grandChildren);
        String[] sd = DependencyGraph.getStringPool();
        Iterator<Ability> iterator = grandChildren.iterator();

        while (iterator.hasNext()) {
            Ability grandChild = iterator.next();
            List<Ability> subGrandChildren = grandChild.getExportedChildren();
            this.addChildren(grandChild, subGrandChildren);
            if (sd != null) {
                break;
            }
        }
    }

    private void initTree() {
        String[] sd = DependencyGraph.getStringPool();
        this.root = this.buildRootNode(this.rootItem);
        ((DefaultTreeModel) this.treeModel).setRoot(this.root);
        this.setCellRenderer(new ExpandableRenderer(this));
        String[] sd2 = sd;
        // A stored state wins over the shared default; a null key always falls back to the
        // default.
        Boolean rootExpanded = this.key == null ? null : expandedStates.get(this.key);
        if (rootExpanded == null) {
            rootExpanded = defaultExpanded;
        }

        // Mode 0 forces the root open regardless of any stored or default state.
        if (this.state.getMode() == 0) {
            rootExpanded = true;
        }

        this.expandedByNode.put(this.root, rootExpanded);
        // When the root starts open, the unfiltered tree from buildRootNode is kept as built and
        // the stored selection is applied to it; when it starts closed, the root's children are
        // rebuilt leaving out items the store marks invisible.
        if (rootExpanded) {
            List<Ability> selectedItems = this.state.getSelectedNodes();
            Iterator iterator = selectedItems.iterator();

            while (iterator.hasNext()) {
                Ability item = (Ability) iterator.next();
                this.selectNode(item);
                if (sd != null) {
                    return;
                }

                if (sd != null) {
                    break;
                }
            }

            if (sd != null) {
                this.refreshChildren(this.root, rootExpanded);
            }
        } else {
            this.refreshChildren(this.root, rootExpanded);
        }

        this.setLargeModel(true);
        this.setSelectionRow(0);
    }

    /**
     * Builds the full node tree with no visibility filtering and registers every node in
     * nodesByItem; a failure in any child build propagates unchecked through rethrow.
     */
    private DefaultMutableTreeNode buildRootNode(GraphRoot items) {
        try {
            String[] sd = DependencyGraph.getStringPool();
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(items);
            String[] sd2 = sd;

            try {
                // If asNode throws, the root is left out of nodesByItem and selectNode skips it.
                this.nodesByItem.put(items.asNode(), rootNode);
            } catch (Exception ignored) {
            }

            List<Ability> children = this.childrenByKey.get(items.getTarget());
            Iterator iterator = children.iterator();

            while (iterator.hasNext()) {
                Ability child = (Ability) iterator.next();

                try {
                    if (sd != null) {
                        return rootNode;
                    }

                    DefaultMutableTreeNode childNode = this.buildNode(child);
                    rootNode.add(childNode);
                    if (sd != null) {
                        return rootNode;
                    }
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }

            return rootNode;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Recursive mirror of childrenByKey for one item; every item reached must have an entry there,
     * or the lookup yields null and the iteration fails.
     */
    private DefaultMutableTreeNode buildNode(Ability item) {
        String[] sd = DependencyGraph.getStringPool();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        this.nodesByItem.put(item, node);
        String[] sd2 = sd;
        Iterator iterator = this.childrenByKey.get(item).iterator();

        while (iterator.hasNext()) {
            Ability child = (Ability) iterator.next();
            if (sd != null) {
                return node;
            }

            DefaultMutableTreeNode childNode = this.buildNode(child);
            node.add(childNode);
            if (sd != null) {
                break;
            }
        }

        return node;
    }

    /**
     * Adds to the current selection rather than replacing it, then scrolls the path into view;
     * items filtered out of the current tree, or never built, are skipped.
     */
    private void selectNode(Ability item) {
        DefaultMutableTreeNode node = this.nodesByItem.get(item);
        if (node == null) {
            return;
        }

        TreePath path = new TreePath(node.getPath());
        this.addSelectionPath(path);
        this.scrollPathToVisible(path);
    }

    /**
     * Flips whether the store contains the item, then persists the store with save after every
     * toggle.
     */
    void toggleItem(Ability item) {
        String[] sd = DependencyGraph.getStringPool();
        if (this.state.contains(item)) {
            this.state.remove(item);
            if (sd != null) {
                this.state.add(item);
            }
        } else {
            this.state.add(item);
        }

        this.state.save();
    }

    public void addItem(Ability item) {
        this.state.addItem(item);
    }

    public void removeItem(Ability item) {
        this.state.removeItem(item);
    }

    /**
     * Example: a node with no recorded flag counts as expanded, so its first toggle stores false
     * and rebuilds its children without invisible items; a second toggle stores true and shows
     * them all again. Toggling the root also records the new state under the key and as the shared
     * default.
     */
    void toggleExpansion(DefaultMutableTreeNode node) {
        Boolean expanded = this.expandedByNode.get(node);
        if (expanded == null) {
            expanded = true;
        }

        Boolean result = Boolean.valueOf(!expanded.booleanValue());
        this.expandedByNode.put(node, result);
        if (node == this.root) {
            if (this.key != null) {
                expandedStates.put(this.key, result);
            }

            defaultExpanded = result.booleanValue();
        }

        this.refreshChildren(node, result);
    }

    /**
     * Replaces the node's children from childrenByKey, passing the expand flag down to every
     * descendant, then notifies the model and reapplies the stored selection. When the list is
     * null or empty nothing changes and the node keeps its current children.
     */
    private void refreshChildren(DefaultMutableTreeNode node, Boolean expand) {
        String[] sd = DependencyGraph.getStringPool();

        List<Ability> children;
        // The root holds a GraphRoot, not a Ability; the failed cast sends it to the
        // root-children lookup.
        try {
            Ability parent = (Ability) node.getUserObject();
            children = this.childrenByKey.get(parent);
        } catch (Exception e) {
            children = this.childrenByKey.get(this.rootItem.getTarget());
        }

        // Exceptions raised while rebuilding are caught at the end and dropped, so a failing child
        // build leaves the node with only the children added before it.
        try {
            if (children != null && !children.isEmpty()) {
                node.removeAllChildren();
                Iterator iterator = children.iterator();

                while (iterator.hasNext()) {
                    Ability child = (Ability) iterator.next();

                    try {
                        DefaultMutableTreeNode childNode = this.buildNodeWithState(child, expand);
                        if (sd != null) {
                            return;
                        }

                        if (childNode != null) {
                            node.add(childNode);
                        }

                        if (sd != null) {
                            break;
                        }
                    } catch (Exception e) {
                        throw unwrapException(e);
                    }
                }

                ((DefaultTreeModel) this.treeModel).nodeStructureChanged(this.root);
                // Selection is reapplied after the structure change because the rebuilt nodes are
                // new objects, and nodesByItem now points at them instead of the removed ones.
                List<Ability> selectedItems = this.state.getSelectedNodes();
                Iterator selectedIterator = selectedItems.iterator();

                while (selectedIterator.hasNext()) {
                    Ability item = (Ability) selectedIterator.next();

                    try {
                        this.selectNode(item);
                        if (sd != null) {
                            return;
                        }

                        if (sd != null) {
                            break;
                        }
                    } catch (Exception e) {
                        throw unwrapException(e);
                    }
                }

                // Finally brings the rebuilt node itself into view, after any selected paths have
                // been scrolled to.
                this.scrollPathToVisible(new TreePath(node.getPath()));
                return;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With expand false, an item the store reports invisible is dropped together with its whole
     * subtree, even if some descendants are visible; with expand true every item is built.
     * Example: hidden item H with visible child V under a collapsed parent yields neither H nor V.
     * Each built node also gets the expand flag recorded.
     */
    private DefaultMutableTreeNode buildNodeWithState(Ability item, Boolean expand) {
        String[] sd = DependencyGraph.getStringPool();
        if (!expand && !this.state.isVisible(item)) {
            return null;
        } else {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            this.nodesByItem.put(item, node);
            this.expandedByNode.put(node, expand);
            Iterator iterator = this.childrenByKey.get(item).iterator();

            while (iterator.hasNext()) {
                Ability child = (Ability) iterator.next();
                DefaultMutableTreeNode childNode = this.buildNodeWithState(child, expand);
                if (sd != null) {
                    return node;
                }

                if (childNode != null) {
                    node.add(childNode);
                }

                if (sd != null) {
                    break;
                }
            }

            return node;
        }
    }

    /**
     * Package-level access to the NodeStore given to the constructor.
     */
    static NodeStore getStateOf(ExpandableTree paramExpandableTree) {
        return paramExpandableTree.state;
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged; T is
        // inferred as RuntimeException at the call, so no throws clause is needed there, and the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

/*
 * Collapses and selects paths in a Swing tree whose nodes are DefaultMutableTreeNodes wrapping
 * domain objects. Each entry point starts from the given rows or, when none are given, from the
 * root, walks the subtree recursively into a list of TreePaths, and only then collapses or selects
 * them, so the tree is not changed mid-walk. The level walks stop descending at the first node
 * that meets the level's rule, while the selection walks gather Items from MapNode groups and
 * match them against node user objects.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeCollapser {
    /**
     * Collapses the paths chosen by the level rule under each given row, or under the root when
     * rows is null or empty; a level other than 1, 2 or 3 collects nothing.
     */
    public static void expandToLevel(Session session, int level, ExpandableTree tree, int[] rows) {
        int[] guard = Node3.probe();

        if (rows == null || rows.length == 0) {
            TreeModel modelOne = tree.getModel();
            Object rootNode = modelOne.getRoot();
            collapseSubtree(session, tree, level, new TreePath(rootNode));
            if (guard == null) return;
        }

        for (int item : rows) {
            TreePath path = tree.getPathForRow(item);
            collapseSubtree(session, tree, level, path);
            if (guard != null) break;
        }
    }

    /**
     * Collapses happen in the order collected; an added path's descendants are never also
     * collected by the level walks, because each node is either added or descended into.
     */
    private static void collapseSubtree(Session session, JTree tree, int n, TreePath path) {
        List<TreePath> matches = new ArrayList<TreePath>();
        int[] guard = Node3.probe();
        collectByLevel(session, matches, n, path);
        for (TreePath p : matches) {
            tree.collapsePath(p);
            if (guard != null) break;
        }
    }

    /**
     * n is passed unchanged down the recursion, so the same rule applies at every depth.
     */
    private static void collectByLevel(Session session, List<TreePath> queue, int n, TreePath path) {
        if (n == 1) {
            collectLevelOne(session, queue, n, path);
        }

        if (n == 2) {
            collectLevelTwo(session, queue, n, path);
        }

        if (n == 3) {
            collectLevelThree(session, queue, n, path);
        }
    }

    /**
     * A node with at least one control child is descended into; otherwise the node itself is
     * collected. This finds, on each branch, the highest node with no control children, which may
     * be a leaf.
     */
    private static void collectLevelOne(Session session, List<TreePath> queue, int n, TreePath path) {
        int[] guard = Node3.probe();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        int[] v = countChildFlags(node);
        if (v[0] > 0) {
            collectDescendants(session, queue, n, path);
            if (guard == null) return;
        }
        queue.add(path);
    }

    /**
     * Like level one, but a question child also forces descent, so only nodes with neither control
     * nor question children are collected.
     */
    private static void collectLevelTwo(Session session, List<TreePath> queue, int n, TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        int[] guard = Node3.probe();
        int[] v = countChildFlags(node);
        if (v[0] > 0 || v[1] > 0) {
            collectDescendants(session, queue, n, path);
            if (guard == null) return;
        }
        queue.add(path);
    }

    /**
     * Collects a node holding an Item, or a Node3 whose group is non-null; every other node,
     * including one with a null user object, is descended into.
     */
    private static void collectLevelThree(Session session, List<TreePath> queue, int n, TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object obj = node.getUserObject();

        if (obj instanceof Item) {
            queue.add(path);
        } else {
            if (obj instanceof Node3) {
                Item primary = ((Node3) obj).getGroup();
                if (primary != null) {
                    queue.add(path);
                } else {
                    collectDescendants(session, queue, n, path);
                }
            } else {
                collectDescendants(session, queue, n, path);
            }
        }
    }

    /**
     * Extends the current path by each child, so collected paths stay rooted where the walk began.
     */
    private static void collectDescendants(Session session, List<TreePath> queue, int n, TreePath path) {
        int[] guard = Node3.probe();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) en.nextElement();
            TreePath childPath = path.pathByAddingChild(child);
            collectByLevel(session, queue, n, childPath);
            if (guard != null) break;
        }
    }

    /**
     * Returns {control count, question count} over direct children only; one child can add to
     * both.
     */
    private static int[] countChildFlags(DefaultMutableTreeNode node) {
        int[] guard = Node3.probe();
        int[] tmp = new int[2];
        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) en.nextElement();
            Object obj = child.getUserObject();
            // Nodes that are not chain items are skipped
            try {
                // A null user object passes the cast but fails on isControl, and that exception is
                // also caught, so it adds to neither count.
                Node3 item = (Node3) obj;
                if (item.isControl()) {
                    ++tmp[0];
                }
                if (item.isQuestion()) {
                    ++tmp[1];
                }
            } catch (Exception ex) {
            }
            if (guard != null) break;
        }
        return tmp;
    }

    /**
     * Gathers Items from the MapNode groups at each given row, or at the root when no rows are
     * given, then selects every node in the whole tree whose Item is in that set. Only the user
     * object at each starting path is inspected, not its tree children.
     */
    static void expandSelected(Session session, ExpandableTree tree, int[] rows) {
        int[] guard = Node3.probe();
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        TreePath rootPath = new TreePath(root);
        Set<Item> selected = new HashSet<>();

        if (rows == null || rows.length == 0) {
            collectSelectedItems(selected, rootPath);
            if (guard == null) {
                expandAndSelect(session, tree, rootPath, selected);
                return;
            }
        }

        for (int row : rows) {
            TreePath path = tree.getPathForRow(row);
            collectSelectedItems(selected, path);
            if (guard != null) return;
        }

        expandAndSelect(session, tree, rootPath, selected);
    }

    /**
     * Acts only when the item's runtime class is exactly MapNode; null and subclasses return at
     * once. Items from item.getMapNode() and its descendants are then matched across the whole
     * tree.
     */
    static void expandForItem(Session session, ExpandableTree tree, Node3 item) {
        if (item == null) {
            return;
        }

        if (item.getClass() != MapNode.class) {
            return;
        }

        TreeModel model = tree.getModel();
        Object obj = model.getRoot();
        TreePath root = new TreePath(obj);
        Set<Item> filterItems = new HashSet<>();
        collectFromGroup(filterItems, item.getMapNode());

        expandAndSelect(session, tree, root, filterItems);
    }

    /**
     * Matches are found before the selection is cleared; each path is collapsed and then added, so
     * any earlier selection outside the set is dropped.
     */
    private static void expandAndSelect(Session session, ExpandableTree tree, TreePath rootPath, Set<Item> items) {
        List<TreePath> selectedPaths = new ArrayList<>();
        collectMatchingPaths(session, selectedPaths, items, rootPath);
        int[] guard = Node3.probe();

        tree.clearSelection();

        for (TreePath path : selectedPaths) {
            tree.collapsePath(path);
            tree.addSelectionPath(path);

            if (guard != null) break;
        }
    }

    /**
     * A Topic contributes the MapNode trees of all its items and returns; an object whose class is
     * exactly MapNode contributes its own tree; anything else adds nothing.
     */
    private static void collectSelectedItems(Set<Item> selected, TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        int[] guard = Node3.probe();
        Object uo = node.getUserObject();

        if (uo instanceof Topic) {
            Topic group = (Topic) uo;
            List<Node3> children = group.getItems();
            for (Node3 item : children) {
                collectFromGroup(selected, item.getMapNode());
                if (guard != null) return;
            }
            if (guard == null) return;
        }

        if (uo.getClass() == MapNode.class) {
            MapNode groupItem = (MapNode) uo;
            collectFromGroup(selected, groupItem);
        }
    }

    /**
     * Adds the Items the container Topic reports for this group, then recurses through child
     * MapNodes; the set drops duplicates, and a null getMapNode() ends that branch.
     */
    private static void collectFromGroup(Set<Item> selected, MapNode groupItem) {
        int[] guard = Node3.probe();
        if (groupItem == null) {
            return;
        }

        Topic primary = groupItem.getContainer();
        List<Item> items = primary.itemsFor(groupItem);
        selected.addAll(items);

        List<Node3> children = groupItem.getChildren();
        for (Node3 child : children) {
            collectFromGroup(selected, child.getMapNode());
            if (guard != null) break;
        }
    }

    /**
     * Collapses every node whose evaluator state is ChildStatus.SOME, searching under each given
     * row or the whole tree when rows is null or empty.
     */
    static void collapseSome(Evaluator evaluator, ExpandableTree tree, int[] rows) {
        int[] guard = Node3.probe();
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        TreePath rootPath = new TreePath(root);

        List<TreePath> some = new ArrayList<>();

        // The labeled block lets the no-rows case skip the row loop and still reach the collapse
        // loop.
        collect: {
            if (rows == null || rows.length == 0) {
                collectSomeNodes(evaluator, some, rootPath);
                if (guard == null) break collect;
            }
            for (int row : rows) {
                TreePath path = tree.getPathForRow(row);
                collectSomeNodes(evaluator, some, path);
                if (guard != null) break;
            }
        }

        for (TreePath path : some) {
            tree.collapsePath(path);
            if (guard != null) break;
        }
    }

    /**
     * Unlike the level walks, this keeps descending below a collected node, so nested SOME nodes
     * are collected too, each parent before its children.
     */
    private static void collectSomeNodes(Evaluator evaluator, List<TreePath> some, TreePath path) {
        int[] guard = Node3.probe();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        Object obj = node.getUserObject();

        if (obj instanceof Node2) {
            Node2 item = (Node2) obj;
            if (evaluator.getState(item) == ChildStatus.SOME) {
                some.add(new TreePath(node.getPath()));
            }
        }

        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) en.nextElement();
            TreePath childPath = path.pathByAddingChild(child);
            collectSomeNodes(evaluator, some, childPath);
            if (guard != null) break;
        }
    }

    /**
     * A FilteredItem matches through its wrapped Item and a plain Item matches directly; the walk
     * continues into children after a match, so nested matches are selected as well.
     */
    private static void collectMatchingPaths(Session session, List<TreePath> selectedPaths, Set<Item> items, TreePath path) {
        int[] guard = Node3.probe();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object obj = node.getUserObject();

        if (obj instanceof FilteredItem) {
            FilteredItem filtered = (FilteredItem) obj;
            Item primary = filtered.getItem();

            if (primary != null && items.contains(primary)) {
                selectedPaths.add(path);
            }
        } else {
            if (obj instanceof Item) {
                if (items.contains(obj)) {
                    selectedPaths.add(path);
                }
            }
        }

        Enumeration en = node.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) en.nextElement();
            TreePath childPath = path.pathByAddingChild(child);
            collectMatchingPaths(session, selectedPaths, items, childPath);
            if (guard != null) break;
        }
    }
}

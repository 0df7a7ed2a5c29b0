/*
 * Builds a JTree view of one column from the session's selected nodes. Every setter stores a
 * setting and calls rebuild, which filters the selected nodes through accepts and puts those whose
 * parent is not itself shown under the topic root. rebuild then builds their subtrees and opens
 * them to the chosen depth. The same visible list feeds build, which turns it into a chart of
 * child counts. Font size changes go straight to the tree and do not rebuild it.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The record window's view of one column: the session's selected nodes as a tree, opened
 * to the chosen depth, limited by the window's filter and by the tag filters (a node
 * passes when it or a parent bears a filter's name), labelled
 * short or in full.
 */
class ViewPanel extends JPanel {

    /**
     * Each zoom step scales the font by this factor; for example, 12 grows to 14.4 and shrinks
     * back to 12.
     */
    private static final float ZOOM_STEP = 1.2f;

    private final Session session;
    private final Topic topic;
    private final Column column;
    private final Set<AuditDetail> selected;
    private final JFrame frame;
    private final Set<Filter> filters = new HashSet<>();
    private final JTree tree;
    private final DefaultTreeModel model;
    private MaturityLevel maturity;
    private ObjectPredicate predicate;
    private boolean compact;
    /**
     * Number of levels opened from the root; setValue keeps it at 1 or more, so the root is always
     * opened.
     */
    private int depth = 1;
    private float fontSize;

    ViewPanel(Session session, Topic topic, Column column, Set<AuditDetail> selected, JFrame frame, Object extra) {
        super(new BorderLayout());
        this.session = session;
        this.topic = topic;
        this.column = column;
        this.selected = selected;
        this.frame = frame;
        this.model = new DefaultTreeModel(new DefaultMutableTreeNode(topic));
        this.tree = new JTree(model);
        this.tree.setRootVisible(true);
        // The starting size comes from the tree's font, or 12 when the tree has none.
        this.fontSize = tree.getFont() == null ? 12f : tree.getFont().getSize2D();
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // The constructor builds the tree once, so the panel starts populated.
        rebuild();
    }

    void setMaturity(MaturityLevel maturity) {
        this.maturity = maturity;
        rebuild();
    }

    void addFilter(Filter filter) {
        // Adding null, or a filter already present, skips the rebuild.
        if (filter != null && filters.add(filter)) {
            rebuild();
        }
    }

    void removeFilter(Filter filter) {
        // Removing a filter that is not present also skips the rebuild.
        if (filters.remove(filter)) {
            rebuild();
        }
    }

    void clearFilters() {
        filters.clear();
        rebuild();
    }

    void setFlag(Boolean compact) {
        // A null flag counts as false.
        this.compact = compact != null && compact;
        rebuild();
    }

    void setValue(int depth, ObjectPredicate predicate) {
        // For example, a depth of 0 or -3 becomes 1.
        this.depth = Math.max(1, depth);
        this.predicate = predicate;
        rebuild();
    }

    void expandAll() {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    void zoomIn() {
        setFontSize(fontSize * ZOOM_STEP);
    }

    void zoomOut() {
        setFontSize(fontSize / ZOOM_STEP);
    }

    /** Back to the normal font and the chosen depth. */
    void fit() {
        // The look and feel's tree font gives the normal size, and rebuild then reopens the tree
        // to the chosen depth.
        Font base = javax.swing.UIManager.getFont("Tree.font");
        setFontSize(base == null ? 12f : base.getSize2D());
        rebuild();
    }

    private void setFontSize(float size) {
        // Sizes stay between 6 and 72 points, so repeated zooming stops at those limits.
        fontSize = Math.max(6f, Math.min(72f, size));
        tree.setFont(tree.getFont().deriveFont(fontSize));
        // A row height of 0 makes the tree take each row's height from its renderer, so rows
        // follow the new font size.
        tree.setRowHeight(0);
    }

    /** The visible nodes as a chart: one category per node, one series of child counts. */
    Chart build(String title, ItemKey key) {
        ValueList groups = new ValueList(title == null ? "" : title);
        // Categories follow the visible, name-sorted nodes: getLabel(false) gives the key, and the
        // label in the current compact setting is the display text.
        List<AuditDetail> nodes = visibleNodes();
        for (AuditDetail node : nodes) {
            groups.add(node.getLabel(false), label(node));
        }
        // The series is sized to the category count, one value per node.
        DataSeries2 series = new DataSeries2(column == null ? "" : column.toString(), groups.getValues());
        double min = Double.MAX_VALUE;
        double max = 0.0;
        // Each value is the node's child count, and min and max track the range for the bounds;
        // for example, counts 3, 0 and 5 give 0 and 5.
        for (AuditDetail node : nodes) {
            double value = node.getChildren().size();
            series.add(value);
            if (value < min) min = value;
            if (value > max) max = value;
        }
        // With no nodes, min would stay at Double.MAX_VALUE, so it is reset and the bounds span 0
        // to 0.
        if (nodes.isEmpty()) min = 0.0;
        ItemRegistry3 data = new ItemRegistry3();
        data.add(series);
        return new Chart(title, groups, Bounds.create(session, min, max, true), data);
    }

    private List<AuditDetail> visibleNodes() {
        List<AuditDetail> nodes = new ArrayList<>();
        for (AuditDetail node : selected) {
            if (accepts(node)) nodes.add(node);
        }
        // Sorting by name, with null names first, gives the same order on every rebuild whatever
        // order the set yields.
        nodes.sort(Comparator.comparing(AuditDetail::getName, Comparator.nullsFirst(String::compareTo)));
        return nodes;
    }

    private boolean accepts(AuditDetail node) {
        // The predicate is checked first; with no tag filters, every node it lets through is
        // shown.
        if (predicate != null && !predicate.matches(node)) return false;
        if (filters.isEmpty()) return true;
        // Walks from the node up through its parents. For example, with a filter named X, a node
        // whose grandparent is named X passes. Names must match exactly, and a null name never
        // matches.
        for (AuditDetail n = node; n != null; n = n.getParent()) {
            for (Filter filter : filters) {
                if (n.getName() != null && n.getName().equals(filter.getName())) return true;
            }
        }
        return false;
    }

    private String label(AuditDetail node) {
        return node.getLabel(compact);
    }

    private void rebuild() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(topic);
        for (AuditDetail node : visibleNodes()) {
            // A visible node starts its own branch unless its parent is also selected and
            // accepted; such a node is skipped here, since its parent already starts a branch.
            if (node.getParent() == null || !selected.contains(node.getParent()) || !accepts(node.getParent())) {
                root.add(buildNode(node));
            }
        }
        // Replacing the root makes the model report a new structure, which drops the earlier
        // expansion, so expandTo opens the tree again.
        model.setRoot(root);
        expandTo(new TreePath(root), 0);
    }

    private DefaultMutableTreeNode buildNode(AuditDetail node) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(label(node));
        // The user object becomes a Labelled holder, so the tree shows the label while the
        // AuditDetail stays reachable.
        treeNode.setUserObject(new Labelled(node, label(node)));
        for (AuditDetail child : node.getChildren()) {
            // Children are filtered by the predicate only; the tag filters decide branch roots,
            // not their descendants.
            if (predicate == null || predicate.matches(child)) {
                treeNode.add(buildNode(child));
            }
        }
        return treeNode;
    }

    private void expandTo(TreePath path, int level) {
        // With depth 1 only the root is opened; depth 2 also opens the top-level nodes.
        if (level >= depth) return;
        tree.expandPath(path);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        for (int i = 0; i < node.getChildCount(); i++) {
            expandTo(path.pathByAddingChild(node.getChildAt(i)), level + 1);
        }
    }

    /** A node shown under its label. */
    static final class Labelled {
        final AuditDetail node;
        private final String label;

        Labelled(AuditDetail node, String label) {
            this.node = node;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}

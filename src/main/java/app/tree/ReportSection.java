/*
 * Wraps one tree node together with the session, so a report template can read the node's title,
 * label, children and catalog entry, and its amount in each column. Columns are matched to the
 * session's selected items by name, so a column's value depends on the current selection. A
 * section is only created when the context is at a node, so every getter can rely on a non-null
 * node.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The section of a report about one node: its children, title, summary and items, the
 * selected accounts, and its value in each column.
 */
public class ReportSection {

    private final Session session;
    private final TreeNode3 node;

    private ReportSection(Session session, TreeNode3 node) {
        this.session = session;
        this.node = node;
    }

    /** The section of the node the context is at, or null where it is at none. */
    static ReportSection of(ReportContext context) {
        TreeNode3 node = context.getNode();
        return node == null ? null : new ReportSection(context.getSession(), node);
    }

    public List<TreeNode3> getChildNodes() {
        return node.getChildren();
    }

    public String getTitle() {
        return node.getTitle();
    }

    public String getSummary() {
        return node.getLabel();
    }

    /** The first of the selected items, or null where none is selected. */
    public NamedItem getFirstItem() {
        List<NamedItem> selected = session.getSelectedList();
        return selected.isEmpty() ? null : selected.get(0);
    }

    /** The catalog's entry of the section's node, where it has one. */
    public List<Node2> getEntries() {
        List<Node2> entries = new ArrayList<>();
        // A node with no key, or whose key the root catalog does not find, gives an empty list and
        // never null; otherwise the list holds one entry.
        Item item = node.getKey() == null ? null : Registry2.getRootCatalog().findItem(node.getKey());
        if (item != null) entries.add(item);
        return entries;
    }

    public List<Account> getAccounts() {
        return session.getSelectedAccounts();
    }

    public String getLabelFor(Column column) {
        return column.getTitle();
    }

    public String getDescriptionFor(Column column) {
        return column.asString();
    }

    private NamedItem itemOf(Column column) {
        // The first selected item whose name equals the column's name wins; when no name matches,
        // the result is null. equals is called on column.getName(), so that name must not be null.
        for (NamedItem item : session.getSelectedList()) {
            if (column.getName().equals(item.getName())) return item;
        }
        return null;
    }

    /** The node's status in the column, as it stands. */
    public Object getValueFor(Column column) {
        NamedItem item = itemOf(column);
        return item == null ? null : node.getAmountFor(item);
    }

    /** The node's status in the column, as a plain number. */
    public Object getPlainValueFor(Column column) {
        NamedItem item = itemOf(column);
        // Matches the item the same way as getValueFor, but passes the amount through
        // Amount.toValue and boxes it as a Double; with no matching item the result is null, not a
        // number.
        return item == null ? null : Double.valueOf(Amount.toValue(node.getAmountFor(item)));
    }
}

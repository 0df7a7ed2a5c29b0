/*
 * Collects navigator entries in two stages. First add, addHeading, addSection and addSeparator
 * fill a flat list in which groups hold their entries. Then build puts them under a root item and
 * turns them into tree nodes, keeping only available items. refresh redoes that layout and
 * restores the selection by entry name, because every rebuild creates new nodes. A click runs the
 * clicked entry's action if it is enabled, and a separate read-only check box can be attached to a
 * menu.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The navigator of a document: entries (each with the action it starts),
 * grouped under headings and sections, shown as a tree. An entry tied to a
 * topic, or carrying a filter expression, shows only while it is available.
 * A click on an entry runs its action, with the entry as the event's source.
 * The view windows use it for their read-only switch.
 */
public class MenuBuilder {
    /**
     * Always the same shared empty array, handed out by getFlags.
     */
    private static final int[] flags = new int[0];

    private final Session session;
    private final Consumer<Boolean> onReadOnly;
    /**
     * Top-level entries in insertion order; headings and sections go here, and their entries go
     * into the current group.
     */
    private final List<MenuItem> entries = new ArrayList<>();
    /**
     * The group that add puts entries into, or null for the top level.
     */
    private MenuItem group;
    /**
     * Created by build; createNodes reads it, so build must run before any refresh.
     */
    private MenuItem root;
    /**
     * Stays null until build; refresh, select and getSelectedIds do nothing before then.
     */
    private TooltipTree tree;

    MenuBuilder(Session session) {
        this(session, null);
    }

    MenuBuilder(Session session, Consumer<Boolean> onReadOnly) {
        this.session = session;
        this.onReadOnly = onReadOnly;
    }

    void addItem(String label, Action action) {
        add(new MenuItem(this, action, label));
    }

    void addTopicItem(String label, Action action, Topic topic) {
        MenuItem item = new MenuItem(this, action, label);
        item.setCondition(topic);
        add(item);
    }

    /** Starts a group of entries under a heading; a non-empty title prefixes the entries' labels. */
    void addHeading(String title, String label) {
        MenuItem heading = new MenuItem(this, label);
        if (title != null && !title.isEmpty()) {
            heading.setTitle(title);
        }
        // Headings are always top-level, and a new heading simply replaces the current group, so
        // groups never nest.
        entries.add(heading);
        group = heading;
    }

    /** Starts a group of entries under a section name. */
    void addSection(String label) {
        MenuItem section = new MenuItem(this, label);
        entries.add(section);
        group = section;
    }

    /** Ends the current group: the next entries stand at the top level again. */
    void addSeparator() {
        group = null;
    }

    private void add(MenuItem item) {
        if (group != null) {
            group.addChild(item);
        } else {
            entries.add(item);
        }
    }

    /** The navigator's tree, its root named {@code title}. */
    JComponent build(String title) {
        root = new MenuItem(this, title);
        // Every collected entry goes under a fresh root, so entries added after build do not
        // appear.
        for (MenuItem item : entries) {
            root.addChild(item);
        }
        tree = new TooltipTree(this, createNodes());
        tree.setRootVisible(true);
        // A JTree shows tooltips only after the component is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // A click on empty space yields no path and is ignored.
                if (path != null) {
                    run((DefaultMutableTreeNode) path.getLastPathComponent());
                }
            }
        });
        expandAll();
        return tree;
    }

    /** Lays the entries out again, showing only those available now. */
    void refresh() {
        if (tree == null) {
            return;
        }
        // The names are saved first because setRoot replaces every node and drops the old
        // selection.
        ArrayList<String> selected = getSelectedIds();
        ((DefaultTreeModel) tree.getModel()).setRoot(createNodes());
        expandAll();
        select(selected);
    }

    /** Selects the entries with the given names. */
    void select(List<String> ids) {
        if (tree == null || ids == null) {
            return;
        }
        // Each visited item is marked selected or not by name, and the matching nodes' paths are
        // added to the selection.
        tree.clearSelection();
        selectIn((DefaultMutableTreeNode) tree.getModel().getRoot(), ids);
    }

    /** The names of the selected entries. */
    ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Before build there is no tree, so the result is an empty list.
        TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (item instanceof MenuItem) {
                    ids.add(MenuItem.getName((MenuItem) item));
                }
            }
        }
        return ids;
    }

    /** Adds the read-only switch of the view to {@code menu}. */
    void attach(JMenu menu, boolean readOnly) {
        JCheckBoxMenuItem box = new JCheckBoxMenuItem();
        // The state is set before the listener is added, so no callback fires for the initial
        // value. Later toggles pass the new state to onReadOnly, if one was given.
        box.setSelected(readOnly);
        box.addItemListener(e -> {
            if (onReadOnly != null) {
                onReadOnly.accept(box.isSelected());
            }
        });
        menu.add(box);
    }

    private DefaultMutableTreeNode createNodes() {
        // Calls layout on the root first; availability is read only afterwards.
        root.layout(null);
        return createNode(root);
    }

    private DefaultMutableTreeNode createNode(MenuItem item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        for (Object child : MenuItem.getChildren(item)) {
            MenuItem childItem = (MenuItem) child;
            // An unavailable item hides its whole subtree, while the root itself is always shown.
            if (childItem.isAvailable()) {
                node.add(createNode(childItem));
            }
        }
        return node;
    }

    private void run(DefaultMutableTreeNode node) {
        MenuItem item = (MenuItem) node.getUserObject();
        Action action = MenuItem.getAction(item);
        // Entries without an action, or with a disabled one, do nothing when clicked.
        if (action != null && action.isEnabled()) {
            // The event's source is the MenuItem and its command is the item's name.
            action.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, MenuItem.getName(item)));
        }
    }

    private void selectIn(DefaultMutableTreeNode node, List<String> ids) {
        MenuItem item = (MenuItem) node.getUserObject();
        // Matching is by name only, so every item sharing a listed name is selected.
        item.setSelected(ids.contains(MenuItem.getName(item)));
        if (item.isSelected()) {
            tree.addSelectionPath(new TreePath(node.getPath()));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            selectIn((DefaultMutableTreeNode) node.getChildAt(i), ids);
        }
    }

    private void expandAll() {
        // getRowCount is read on every pass, so rows revealed by an expansion are expanded in
        // turn, reaching every level.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    static int[] getFlags() {
        return flags;
    }

    static Session sessionOf(MenuBuilder builder) {
        return builder.session;
    }
}

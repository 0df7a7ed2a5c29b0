/*
 * Tree of channel groups from a Session, each group a node whose children are its SlotEntry items,
 * plus a private copy of the caller's selection. buildRootNode fills itemsByGroup while it creates
 * the nodes, and the constructor then concatenates those lists into allItems, so the two must run
 * in that order. Groups with fewer than two entries get no node and map to an empty list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

public class ItemGroupTree extends JTree {

    /**
     * Copied from the constructor argument, so later changes to the caller's set do not reach the
     * tree, and the other way round.
     */
    private Set<SlotEntry> selectedItems;
    private final Session model;
    // all items of all groups
    private final Collection<SlotEntry> allItems;
    /**
     * Every group of a channel with data maps here; groups that got no node hold an empty list, so
     * they add nothing to allItems.
     */
    private final Map<EntryBook, Collection<SlotEntry>> itemsByGroup;

    public ItemGroupTree(Session model, Set<SlotEntry> selectedItems) {
        // the loops below stop early once the guard value is set
        int[] hits = HitCounter.getHits();
        this.itemsByGroup = new HashMap<EntryBook, Collection<SlotEntry>>();
        this.model = model;
        DefaultMutableTreeNode rootNode = this.buildRootNode();
        this.allItems = new ArrayList<SlotEntry>();
        Iterator iterator = this.itemsByGroup.values().iterator();
        while (iterator.hasNext()) {
            Collection<SlotEntry> items = (Collection) iterator.next();
            this.allItems.addAll(items);
            if (hits != null) {
                return;
            }

            if (hits != null) {
                break;
            }
        }
        this.selectedItems = new HashSet<SlotEntry>(selectedItems);
        super.setModel(new DefaultTreeModel(rootNode));
        super.setLargeModel(true);
        // Opens the root so the group nodes are visible at start.
        super.expandRow(0);
        super.setCellRenderer(new GroupRenderer(this));
        super.addTreeWillExpandListener(new AlwaysExpandListener());
        super.addTreeSelectionListener(new SelectionListener(this, null));
    }

    /**
     * Walks every Category3 value in declaration order and adds a node only for channels the model
     * reports as having data and whose group has at least two entries.
     */
    private DefaultMutableTreeNode buildRootNode() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(this.model);
        Category3[] channels = Category3.values();
        int[] hits = HitCounter.getHits();
        int count = channels.length;
        int index = 0;
        while (index < count) {
            Category3 key = channels[index];
            if (this.model.hasChannelData(key) || hits != null) {
                EntryBook group = this.model.getChannel(key);
                MutableTreeNode groupNode = this.buildGroupNode(group);
                if (groupNode != null) {
                    rootNode.add(groupNode);
                }
            }
            index++;
            if (hits != null) {
                break;
            }
        }

        return rootNode;
    }

    /**
     * The group is first mapped to an empty list, then to its entries only if there are at least
     * two. Example: a group with one entry gets no node and an empty list; a group with three
     * entries gets a node with three leaf children, and all three enter allItems.
     */
    private MutableTreeNode buildGroupNode(EntryBook group) {
        int[] hits = HitCounter.getHits();
        this.itemsByGroup.put(group, Collections.<SlotEntry>emptyList());
        List<SlotEntry> items = group.getEntriesOrDefault();
        if (items.size() < 2) {
            return null;
        } else {
            this.itemsByGroup.put(group, items);
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                SlotEntry item = (SlotEntry) iterator.next();
                if (hits != null) {
                    return groupNode;
                }
                groupNode.add(new DefaultMutableTreeNode(item));
                if (hits != null) {
                    break;
                }
            }

            return groupNode;
        }
    }

    /**
     * Returns the internal set itself, so changes made by the caller change the tree's selection.
     */
    public Set<SlotEntry> getSelectedItems() {
        return this.selectedItems;
    }

    static Set<SlotEntry> getSelectedItemsOf(ItemGroupTree tree) {
        return tree.selectedItems;
    }

    static Collection<SlotEntry> getAllItemsOf(ItemGroupTree tree) {
        return tree.allItems;
    }

    static Map<EntryBook, Collection<SlotEntry>> getItemsByGroupOf(ItemGroupTree tree) {
        return tree.itemsByGroup;
    }

}

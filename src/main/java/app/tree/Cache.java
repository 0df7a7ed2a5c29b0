/*
 * Holds a session's tree of folders and their nodes. The folder list is the primary structure, a
 * name index maps registered node names to nodes, and a lazily built flat list of all nodes serves
 * the many per-node passes. Loading reads folder and item sections from a node tree, writeTo emits
 * sections in a fixed order, and saveState/restoreState swap the folder list and name index with a
 * staged copy. Several mutators do nothing unless Session.isEnabledFor accepts the owner.
 * Registration changes clear the flat list so the next getAllItems rebuilds it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cache
{
    /**
     * Ordered folder list; every flat-list rebuild and every save walks it in this order.
     */
    private final List<Folder> groups = new ArrayList<>();
    /**
     * Name index keyed by the trimmed node name; makeUniqueName and findItemById only consult this
     * map.
     */
    private final Map<String, TreeNode3> itemsByName = new HashMap<>();
    /**
     * Scratch map handed to TreeNode3.load while one item section is read, and cleared at the end
     * of each loadItem call.
     */
    private final Map<String, TreeNode3> fallbackItems = new HashMap<>();
    /**
     * Lazy cache of every node gathered from the folders; an empty list means "rebuild on next
     * getAllItems".
     */
    private final List<TreeNode3> allItems = new ArrayList<>();
    /**
     * Staged copies hold the same Folder and node references, not clones, so restoreState brings
     * back those very objects.
     */
    private final List<Folder> stagedGroups = new ArrayList<>();
    private final Map<String, TreeNode3> stagedItemsByName = new HashMap<>();
    /**
     * Guards initialize so its passes run once until reset clears it.
     */
    private boolean initialized;

    public final Session owner;

    /**
     * Stages the current folders and name index and hides each folder; restoreState only restores
     * what the last saveState staged.
     */
    public void saveState()
    {

        if (!Session.isEnabledFor(this.owner))
        {
            return;
        }

        this.stagedGroups.clear();

        for (Folder folder : this.groups)
        {
            this.stagedGroups.add(folder);
            folder.hide();
        }

        this.stagedItemsByName.clear();
        this.stagedItemsByName.putAll(this.itemsByName);
    }

    /**
     * Puts back the staged folders and index, showing each folder, then clears the flat cache
     * before refreshing so the refresh sees nodes from the restored folders.
     */
    public void restoreState()
    {

        if (!Session.isEnabledFor(this.owner))
        {
            return;
        }

        this.groups.clear();

        for (Folder folder : this.stagedGroups)
        {
            this.groups.add(folder);
            folder.show();
        }

        this.itemsByName.clear();
        this.itemsByName.putAll(this.stagedItemsByName);
        this.clearCache();
        this.owner.refreshAll();
    }

    /**
     * Gated like the other state methods; asks each node to recompute its own states.
     */
    public void refreshAll()
    {

        if (!Session.isEnabledFor(this.owner))
        {
            return;
        }

        for (TreeNode3 item : this.getAllItems())
        {
            item.refreshStates();
        }
    }

    private void clearCache()
    {
        this.allItems.clear();
    }

    /**
     * Rebuilds only when the cache is empty, so with no nodes at all it rescans the folders on
     * every call. Callers get the cached list itself, which is why initialize copies it before
     * iterating.
     */
    public List<TreeNode3> getAllItems()
    {
        if (this.allItems.isEmpty())
        {
            for (Folder treeGroup : this.groups)
            {
                treeGroup.collectNodes(this.allItems);
            }
        }

        return this.allItems;
    }

    /**
     * Keeps only enabled leaf nodes (no children) whose flags match anything in the primary
     * store's current selection.
     */
    public List<TreeNode3> findVisibleItems()
    {

        Set selectedRelation = Session2.getPrimaryStore().getSelection();
        List<TreeNode3> res = new ArrayList<>();

        for (TreeNode3 item : this.getAllItems())
        {
            if ((item.isDisabled2()) || (item.hasChildren()))
            {
                continue;
            }

            if (item.getFlags().matchesAny(selectedRelation))
            {
                res.add(item);
            }
        }

        return res;
    }

    public static final String title;

    private static final String[] strings;

    /**
     * Fills the strings table by decoding up to two parts in turn: the first starts with a 12-char
     * chunk under key 108, the second with a 5-char chunk under key 99. Each decoded chunk is
     * interned into the next slot of a 19-slot array, and title is derived from slot 9.
     */
    static
    {
        String[] out = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int key = 108;
        boolean lastPart = false;
        int pos = -1;

        while (dataLength > 0)
        {
            // Steps over the length char that sits before each later chunk; for the first chunk
            // this moves pos from -1 to 0.
            pos += 1;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

            // every char is XORed with the part key and a 7-entry mask table
            for (int index = 0; index < chars.length; index++)
            {
                int mask;

                switch (index % 7)
                {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 4;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            out[count++] = new String(chars).intern();
            pos += chunkLength;

            if (pos < dataLength)
            {
                // the char after a chunk holds the length of the next one
                chunkLength = data.charAt(pos);
                continue;
            }

            // When a part runs out, the loop switches to the second part with pos reset to -1;
            // after the second part it stops.
            if (lastPart)
            {
                break;
            }

            data = "";
            dataLength = data.length();
            chunkLength = 5;
            key = 99;
            pos = -1;
            lastPart = true;
        }

        strings = out;
        title = Messages.get(strings[9], TextStyle.Upper);
    }

    public Cache(Session owner)
    {

        super();
        this.owner = owner;
    }

    @Override
    public String toString()
    {
        return title;
    }

    /**
     * Folders must load first so that loadItem's findGroup calls can resolve the folder names each
     * item refers to.
     */
    public void loadItems(Node itemsRoot, Map<TreeNode3, BitSet> itemConditionRefs)
    {
        this.loadGroups(itemsRoot);
        for (Node itemNode : itemsRoot.getElementsByNames(new String[] { strings[18], strings[15] }))
        {
            this.loadItem(itemNode, itemConditionRefs);
        }
    }

    private void loadGroups(Node itemsRoot)
    {

        // Takes the first child matching either of two names; with no such child no folders are
        // added, and items later fall back to the default folder.
        Node groupsNode = itemsRoot.findFirstOf(new String[] { strings[11], strings[7] });

        if (groupsNode == null)

        {
            return;
        }

        String[] keys = new String[] { strings[2], strings[12] };

        for (Node groupNode : groupsNode.getElementsByNames(keys))
        {
            Folder group = Folder.load(this, groupNode);

            // Folder.load may return null, and such entries are skipped.
            if (group != null)
            {
                this.groups.add(group);
            }
        }
    }

    private void loadItem(Node root, Map<TreeNode3, BitSet> itemConditionRefs)
    {

        // The section-level folder name comes from one attribute, else a second one, else null; it
        // is only the default for items that name no folder themselves.
        String groupName = root.getAttributeOrDefault(strings[17], (String) null);

        if (groupName == null)
        {
            groupName = root.getAttributeOrDefault(strings[6], (String) null);
        }

        String[] keys = new String[] { strings[4], strings[5] };

        for (Node itemNode : root.getElementsByNames(keys))
        {
            TreeNode3 item = TreeNode3.load(this.owner, itemNode, null, this.fallbackItems, itemConditionRefs);

            String parentGroupId = itemNode.getAttributeOrDefault(strings[2], (String) null);

            if (parentGroupId == null)
            {
                parentGroupId = itemNode.getAttributeOrDefault(strings[12], groupName);
            }

            // When the name matches no folder, including when it is null, the item goes to the
            // default folder.
            Folder group = this.findGroup(parentGroupId);

            if (group == null)
            {
                group = this.createDefaultGroup();
            }

            this.addItemToGroup(group, item);
        }

        this.fallbackItems.clear();
    }

    /**
     * Returns the folder found under strings[13]; otherwise it creates one whose two constructor
     * arguments are both strings[3], appends it and refreshes the owner.
     */
    private Folder createDefaultGroup()
    {

        Folder group = this.findGroup(strings[13]);

        if (group == null)
        {
            group = new Folder(this, strings[3], strings[3]);
            this.groups.add(group);
            this.owner.refreshAll();
        }

        return group;
    }

    public List<Folder> getGroups()
    {
        return this.groups;
    }

    public Folder findGroup(String groupName)
    {
        for (Folder group : this.groups)
        {
            if (group.getName().equals(groupName))
            {
                return group;
            }
        }

        return null;
    }

    public void addGroup(Folder group)
    {
        this.insertGroup(-1, group);
    }

    /**
     * addGroup passes -1, which ArrayList.add rejects with IndexOutOfBoundsException, so the catch
     * appends at the end; any other out-of-range position also appends. Every node of the inserted
     * folder is then registered by name.
     */
    public void insertGroup(int position, Folder group)
    {
        if (!Session.isEnabledFor(this.owner))
        {
            return;
        }

        try
        {
            this.groups.add(position, group);
        }

        catch (Exception e)
        {
            this.groups.add(group);
        }

        for (TreeNode3 item : group.getNodes())
        {
            this.registerItem(item);
        }

        this.owner.refreshAll();
    }

    /**
     * Unregisters every node of the removed folder, including nested children, so name lookups
     * stop finding them.
     */
    public void removeGroup(Folder group)
    {
        if (!Session.isEnabledFor(this.owner))
        {
            return;
        }

        this.groups.remove(group);

        for (TreeNode3 item : group.getNodes())
        {
            this.unregisterItem(item);
        }

        this.owner.refreshAll();
    }

    public void clearGroup(Folder group)
    {
        if (!Session.isEnabledFor(this.owner))
        {
            return;
        }

        // Iterates a snapshot so the loop is unaffected if detach or remove2 changes the folder's
        // own list. The folder is dropped only if it ends up empty.
        for (TreeNode3 item : new ArrayList<>(group.getNodes()))
        {
            item.detach();
            item.remove2();
        }

        if (group.getNodes().isEmpty())
        {
            this.groups.remove(group);
        }

        this.owner.refreshAll();
    }

    public void addItemToGroup(Folder group, TreeNode3 item)
    {
        group.attachNode(item);
        this.owner.refreshAll();
    }

    /**
     * Skips nodes whose name is null, empty or blank. On a clash with a different node it logs an
     * error, then renames this node through makeUniqueName before indexing it. Children are
     * registered recursively, and the flat cache is cleared.
     */
    void registerItem(TreeNode3 item)
    {
        String itemName = item.getNodeName();

        if ((itemName == null) || (itemName.isEmpty()))
        {
            return;
        }

        itemName = itemName.trim();

        if (itemName.isEmpty())
        {
            return;
        }

        TreeNode3 nodeWithName = this.itemsByName.get(itemName);

        if ((nodeWithName != null) && (nodeWithName != item))
        {
            AppLogger.logLine(LogLevel.ERROR, Messages.format(strings[16], itemName));
            itemName = this.makeUniqueName(itemName);
            item.setNodeName(itemName);
        }

        this.itemsByName.put(itemName, item);

        for (TreeNode3 nestedChild : item.getChildren())
        {
            this.registerItem(nestedChild);
        }

        this.clearCache();
    }

    /**
     * Removes every key whose node equals this one, collecting keys first so the map is not
     * changed while iterated. A node with a null or empty name returns early, so its children are
     * not unregistered.
     */
    void unregisterItem(TreeNode3 item)
    {
        String itemName = item.getNodeName();

        if ((itemName == null) || (itemName.isEmpty()))
        {
            return;
        }

        boolean found = false;
        List<String> toRemove = new ArrayList<>();

        for (Map.Entry<String, TreeNode3> pair : this.itemsByName.entrySet())
        {
            found = ((TreeNode3) pair.getValue()).equals(item);

            if (found)
            {
                toRemove.add(pair.getKey());
            }
        }

        for (String candidate : toRemove)
        {
            this.itemsByName.remove(candidate);
        }

        for (TreeNode3 nestedChild : item.getChildren())
        {
            this.unregisterItem(nestedChild);
        }

        this.clearCache();
    }

    public boolean containsItem(TreeNode3 item)
    {
        if (item == null)
        {
            return false;
        }

        return this.getAllItems().contains(item);
    }

    /**
     * Looks up the trimmed name in the index first, then in the load-time fallback map; null or
     * blank names give null.
     */
    public TreeNode3 findItem(String className)
    {
        if (className == null)
        {
            return null;
        }

        className = className.trim();

        if (className.isEmpty())
        {
            return null;
        }

        TreeNode3 result = this.itemsByName.get(className);

        if (result != null)
        {
            return result;
        }

        if (this.fallbackItems != null)
        {
            result = this.fallbackItems.get(className);
        }

        return result;
    }

    /**
     * Linear scan of the name index; nodes that were never registered by name cannot be found
     * here.
     */
    public TreeNode3 findItemById(int itemId)
    {
        for (TreeNode3 item : this.itemsByName.values())
        {
            if (item.getId() == itemId)
            {
                return item;
            }
        }

        return null;
    }

    public int getItemCount()
    {
        return this.getAllItems().size();
    }

    /**
     * Section order: the folder list, one items section per non-empty folder, the pending data
     * unless the edition is a trial, then three passes over all nodes for node state, tree state
     * and effects. With isResource set the flat cache is built before anything is written.
     */
    public void writeTo(TagWriter w, boolean isResource)
    {
        if (isResource)
        {
            this.getAllItems();
        }

        w.startObject(strings[14]);

        for (Folder group : this.groups)
        {
            group.save(w, isResource);
        }

        w.endObject();

        for (Folder group : this.groups)
        {
            if (group.getNodes().isEmpty())
            {
                continue;
            }

            w.startObject(strings[18]);

            for (TreeNode3 item : group.getNodes())
            {
                item.writeTo(w, isResource);
            }

            w.endObject();
        }

        if (!AppEdition.isTrial())
        {
            w.startObject(strings[10]);
            this.owner.getPending().write(w, isResource);
            w.endObject();
        }

        w.startObject(strings[8]);

        for (TreeNode3 item : this.getAllItems())
        {
            item.writeNodeState(w, isResource);
        }

        w.endObject();
        w.startObject(strings[1]);

        for (TreeNode3 item : this.getAllItems())
        {
            item.writeTreeState(w, isResource);
        }

        w.endObject();
        w.startObject(strings[0]);

        for (TreeNode3 item : this.getAllItems())
        {
            item.writeEffects(w, isResource);
        }

        w.endObject();
    }

    /**
     * Splits off a trailing "_digits" suffix and counts up from it until the name is free in the
     * index. Example: "Box_3" gives base "Box" and counter 3, so "Box_4" is tried first; "Box"
     * tries "Box_2"; "Box7" has no underscore before its digits, so it tries "Box7_2".
     */
    public String makeUniqueName(String nameCandidate)
    {

        String baseName = nameCandidate;
        int spaceIndex = nameCandidate.length();

        // find the end of the name part before a trailing run of digits
        for (int i = nameCandidate.length() - 1; i > 0; i -= 1)
        {
            if (!Character.isDigit(nameCandidate.charAt(i)))
            {
                spaceIndex = i + 1;
                break;
            }
        }

        int counter = 1;

        if (spaceIndex < nameCandidate.length())
        {
            if (nameCandidate.charAt(spaceIndex - 1) == '_')
            {
                baseName = nameCandidate.substring(0, spaceIndex - 1);
                counter = Integer.parseInt(nameCandidate.substring(spaceIndex));
            }
        }

        String result = null;

        while (true)
        {
            counter += 1;
            result = baseName + '_' + counter;

            if (this.itemsByName.get(result) == null)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Runs once until reset. It first collects active nodes from a copy of the flat list, then
     * refreshes every node, then propagates states. Each pass logs its own exception, so a failure
     * in refreshing does not stop propagation.
     */
    public void initialize()
    {

        if (this.initialized)
        {
            return;
        }

        this.initialized = true;
        List<TreeNode3> items = new ArrayList<>(this.getAllItems());
        List<TreeNode3> state = new ArrayList<>();
        Iterator<TreeNode3> itemsIterator = null;

        for (itemsIterator = items.iterator(); itemsIterator.hasNext(); )
        {
            TreeNode3 item = itemsIterator.next();

            item.collectActive(state);
        }

        try
        {
            Iterator<TreeNode3> initIterator = null;

            for (initIterator = items.iterator(); initIterator.hasNext(); )
                initIterator.next().refreshStates();
        }

        catch (Exception e)
        {
            Logger.log(e);
        }

        try
        {
            Set<TreeNode3> processedItems = new HashSet<>();
            Iterator<TreeNode3> itemIterator = null;

            for (itemIterator = state.iterator(); itemIterator.hasNext(); )
            {
                TreeNode3 item = itemIterator.next();

                // Toggles membership per occurrence: a node appearing three times in the active
                // list propagates on its first and third occurrences and is skipped on the second.
                if (!processedItems.add(item))
                {
                    processedItems.remove(item);
                }

                else
                {
                    item.propagateStates();
                }
            }
        }

        catch (Exception e)
        {
            Logger.log(e);
        }
    }

    public void dispose()
    {
    }

    public void applyChanges(Column oldModule, Column newModule)
    {
        for (TreeNode3 item : this.getAllItems())
        {
            item.copyBinding(oldModule, newModule);
        }
    }

    public void applyChange(Column removed)
    {
        for (TreeNode3 item : this.getAllItems())
        {
            item.removeValue(removed);
        }
    }

    /**
     * Same leaf filter as findVisibleItems, keeping only nodes that report themselves as roots.
     */
    public List<TreeNode3> getRootItems()
    {
        List<TreeNode3> roots = new ArrayList<>();

        for (TreeNode3 item : this.getAllItems())
        {
            if ((item.isDisabled2()) || (item.hasChildren()))
            {
                continue;
            }

            if (item.isRootNode())
            {
                roots.add(item);
            }
        }

        return roots;
    }

    public void undoChanges(Column m1, Column m2)
    {

        Iterator<TreeNode3> nodeIterator = null;

        for (nodeIterator = this.getAllItems().iterator(); nodeIterator.hasNext(); )
        {
            TreeNode3 node = nodeIterator.next();

            node.bindAlias(m1, m2);
        }
    }

    /**
     * Looks up the name exactly as the node returns it, untrimmed, while registerItem keys the
     * index by the trimmed name.
     */
    public boolean containsName(TreeNode3 item)
    {
        return this.itemsByName.containsKey(item.getNodeName());
    }

    /**
     * Only clears the flag; the next initialize call repeats all its passes.
     */
    public void reset()
    {

        this.initialized = false;
    }
}

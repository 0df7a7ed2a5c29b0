/*
 * Builds a tree of domain objects on demand: each node creates its children the first time any
 * child-reading method runs, choosing what to add from its user object's type. A Cache yields item
 * nodes, an item yields Scope nodes per selected value, a Scope yields ScopedNode nodes, and a
 * ScopedNode yields account links, binding links and value items. The filter is passed to every
 * child, and the values of Flags.primary() and Flags.secondary() decide whether loops run through
 * or stop after one step.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Lazy-loading tree node that populates children only when requested.
 * 
 * <p>This implementation extends {@link DefaultMutableTreeNode} and loads its
 * children the first time child data is accessed. Which children are created
 * depends on the type of the user object.</p>
 */
class LazyTreeNode extends DefaultMutableTreeNode {
    
    /**
     * Marker flag indicating children have been loaded.
     */
    private boolean childrenLoaded;
    
    /**
     * Optional filter passed on to child nodes; when set, {@link TreeNode3} nodes are leaves.
     */
    private final NamedItem filter;
    
    /**
     * Tag logged together with the class of an unhandled user object.
     */
    private static final String logTag;
    
    static {
        // Builds logTag once at class load: each character is XORed with 117 combined with a mask
        // that cycles through seven values by position, and the length check keeps the do-while
        // from indexing an empty array.
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 38;
                    break;
            }
            // The mask comes from index % 7, so position 9 uses case 2; its mask 6 gives 117 ^ 6 =
            // 115, the value XORed into that character.
            chars[index] = (char) (chars[index] ^ (117 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }
    
    /**
     * Constructs a lazy tree node with the specified user object.
     * 
     * @param userObject  object shown by this node
     * @param filter  optional filter passed on to child nodes
     */
    LazyTreeNode(Object userObject, NamedItem filter) {
        super(userObject);
        this.filter = filter;
    }
    
    @Override
    public boolean isLeaf() {
        // Answers without loading children, so a collapsed JTree can draw expand handles cheaply.
        // An item is a leaf only while a filter is set, matching addTableChildren, which adds
        // nothing then; account links and scoped items never get children from loadChildren; every
        // other type reports non-leaf, so expanding it triggers the lazy load.
        Object userObject = getUserObject();
        if (userObject instanceof TreeNode3) {
            return filter != null;
        }
        if (userObject instanceof ScopedAccountLink) {
            return true;
        }
        if (userObject instanceof ScopedItem) {
            return true;
        }
        return false;
    }
    
    @Override
    public int getChildCount() {
        // Every child-access override runs this same guard, so whichever method JTree calls first
        // performs the single load and later calls read the cached children from the superclass.
        if (!childrenLoaded) {
            loadChildren();
        }
        return super.getChildCount();
    }
    
    @Override
    public TreeNode getChildAt(int index) {
        if (!childrenLoaded) {
            loadChildren();
        }
        return super.getChildAt(index);
    }
    
    @Override
    public int getIndex(TreeNode node) {
        if (!childrenLoaded) {
            loadChildren();
        }
        return super.getIndex(node);
    }
    
    @Override
    public Enumeration children() {
        if (!childrenLoaded) {
            loadChildren();
        }
        return super.children();
    }
    
    @Override
    public TreeNode getFirstChild() {
        if (!childrenLoaded) {
            loadChildren();
        }
        return super.getFirstChild();
    }
    
    @Override
    public TreeNode getLastChild() {
        if (!childrenLoaded) {
            loadChildren();
        }
        return super.getLastChild();
    }
    
    /**
     * Loads child nodes based on the runtime type of user object.
     */
    private void loadChildren() {
        int baseOffset = Flags.primary();
        // The flag is set before any child is added because DefaultMutableTreeNode.add reads
        // getChildCount, which would otherwise call loadChildren again and recurse; it also means
        // a load that throws part way is never retried.
        childrenLoaded = true;
        Object userObject = getUserObject();
        
        // Registry → load its items
        if (userObject instanceof Cache) {
            addSourceChildren((Cache) userObject);
            // A nonzero baseOffset returns after the first matching branch; when it is zero none
            // of these returns fire, so an object matching several types is loaded by each branch
            // and still reaches the log call at the end.
            if (baseOffset != 0) {
                return;
            }
        }
        
        // Item → load scopes
        if (userObject instanceof TreeNode3) {
            addTableChildren((TreeNode3) userObject);
            if (baseOffset != 0) {
                return;
            }
        }
        
        // Scope → load scoped nodes
        if (userObject instanceof Scope) {
            addColumnChildren((Scope) userObject);
            if (baseOffset != 0) {
                return;
            }
        }
        
        // Scoped node → load relations, bindings and values
        if (userObject instanceof ScopedNode) {
            addRelationChildren((ScopedNode) userObject);
            if (baseOffset != 0) {
                return;
            }
        }
        
        if (userObject instanceof ScopedItem && baseOffset != 0) {
            return;
        }
        if (userObject instanceof ScopedAccountLink && baseOffset != 0) {
            return;
        }
        // ScopedItem, ScopedAccountLink and Account objects get no children; they skip the log
        // only when baseOffset is nonzero.
        if (userObject instanceof Account && baseOffset != 0) {
            return;
        }
        
        // Any user object whose type was not handled, or every object when baseOffset is zero, is
        // logged with its class under logTag and keeps no children.
        Logger.logDetail(logTag, userObject.getClass());
    }
    
    /**
     * Loads the items of a registry.
     */
    private void addSourceChildren(Cache source) {
        // With Flags.secondary() at zero, items that are disabled, locked or already have children
        // are skipped, and the rest are added only if bound or if the menu builder reports at
        // least one component for them; with a nonzero value the first item is checked only for
        // that last condition and the method then returns.
        Session project = source.owner;
        int baseOffset = Flags.secondary();
        
        for (TreeNode3 table : source.getAllItems()) {
            if (table.isDisabled2() && baseOffset == 0) {
                continue;
            }
            if (table.isLocked2() && baseOffset == 0) {
                continue;
            }
            if (table.hasChildren() && baseOffset == 0) {
                continue;
            }
            
            // Add only items that are bound or have entity items
            if (table.isBound() || project.getMenuBuilder().componentsFor(table).size() > 0) {
                add(new LazyTreeNode(table, filter));
            }
            if (baseOffset != 0) {
                return;
            }
        }
    }
    
    /**
     * Loads scopes for an item.
     */
    private void addTableChildren(TreeNode3 table) {
        // Unlike the other loaders, a zero Flags.primary() stops this loop after the first
        // selected value, while a nonzero one visits them all. The early return on a set filter
        // keeps items childless, as isLeaf already reports.
        int baseOffset = Flags.primary();
        if (filter != null) return;
        
        Session project = table.project;
        for (NamedItem value : project.getSelectedList()) {
            Amount amount = table.getAmount(value);
            // A missing amount counts as Amount.ZERO, so a value with no amount still gets a Scope
            // when the menu builder lists components of that kind.
            if (amount == null) amount = Amount.ZERO;
            if (Amount.isRelevant(amount) || project.getMenuBuilder().componentsOfKind(table, value).size() > 0) {
                Scope scope = new Scope(table, value);
                add(new LazyTreeNode(scope, filter));
            }
            if (baseOffset == 0) break;
        }
    }
    
    /**
     * Loads scoped nodes for a scope.
     */
    private void addColumnChildren(Scope scope) {
        // One ScopedNode per node from the scope; a nonzero Flags.secondary() stops after the
        // first.
        int baseOffset = Flags.secondary();
        for (TreeNode3 type : scope.getNodes()) {
            ScopedNode columnNode = new ScopedNode(scope, type);
            add(new LazyTreeNode(columnNode, filter));
            if (baseOffset != 0) break;
        }
    }
    
    /**
     * Loads relations, binding entries and values for a scoped node.
     */
    private void addRelationChildren(ScopedNode scopeNode) {
        // Builds children in three groups: account links from relations grouped by account,
        // binding links deduplicated by key, then value items. The first pass keeps only links
        // that target this node with this scope type; value and forwarding entries of the same
        // owner are set aside in links2, binding entries wait for the later pass, and other links
        // are grouped by link.getDetail(). With a nonzero Flags.secondary() the first link instead
        // fixes sessionNode and ends the pass.
        int baseOffset = Flags.secondary();
        List links2 = new ArrayList();
        Map linkSetMap = new HashMap();
        
        // Index relations by account
        Scope accountZone = scopeNode.getScope();
        TreeNode3 sessionNode = null;
        boolean stopped = false;
        for (Relation link : accountZone.getLinks()) {
            TreeNode3 targetNode = link.getTargetNode();
            if (baseOffset != 0) {
                sessionNode = targetNode;
                stopped = true;
                break;
            }
            if (targetNode != scopeNode.getNode() && baseOffset == 0) {
                continue;
            }
            if (link.getScope() != scopeNode.getScopeType() && baseOffset == 0) {
                continue;
            }
            
            Candidate selectedItem = link.getItem();
            Class typeLabelChoice = selectedItem.getClass();
            
            // Binding entries are added further below
            if (typeLabelChoice == BindingEntry.class) {
                if (baseOffset == 0) continue;
            }
            if (typeLabelChoice == ValueEntry.class || typeLabelChoice == ForwardingEntry.class) {
                // Skip values of another owner
                if (scopeNode.getOwner() != selectedItem.getOwner()) continue;
                links2.add(selectedItem);
                if (baseOffset == 0) continue;
            }
            
            // linkSetMap maps each detail to the list of links sharing it; the lookups below cast
            // its keys to Account.
            List entityEnumerationExplorer = (List)linkSetMap.get(link.getDetail());
            if (entityEnumerationExplorer == null) {
                entityEnumerationExplorer = new ArrayList();
                linkSetMap.put(link.getDetail(), entityEnumerationExplorer);
            }
            entityEnumerationExplorer.add(link);
            if (baseOffset == 0) continue;
        }
        if (!stopped) {
            // Without the early stop, the session comes from the scoped node's own node.
            sessionNode = scopeNode.getNode();
        }
        
        // Relations of the selected accounts, then of the accounts registered for the node
        Session timeStampSession = sessionNode.project;
        Iterator accounts = timeStampSession.getSelectedAccounts().iterator();
        boolean interrupted = false;
        while (accounts.hasNext()) {
            // A null list from the map, for an account with no grouped relations, is ignored by
            // addJoinChildren.
            addJoinChildren(scopeNode, (List<Relation>)linkSetMap.get((Account) accounts.next()));
            if (baseOffset != 0) {
                interrupted = true;
                break;
            }
        }
        // When the first loop was interrupted the same iterator is kept, so the second loop
        // resumes the selected accounts instead of the accounts the refresh handler lists for the
        // node. An account present in both lists is looked up in both loops.
        if (!interrupted) {
            accounts = timeStampSession.getRefreshHandler().getStatKeys(scopeNode.getNode()).iterator();
        }
        while (accounts.hasNext()) {
            addJoinChildren(scopeNode, (List<Relation>)linkSetMap.get((Account) accounts.next()));
            if (baseOffset != 0) break;
        }
        
        // Tracks binding keys to avoid adding duplicates
        Set uniqueAmounts = new HashSet();
        
        // Binding entries
        for (Relation link2 : accountZone.getLinks()) {
            TreeNode3 type2 = link2.getTargetNode();
            if (baseOffset != 0) {
                // With a nonzero Flags.secondary() the first link's target is wrapped as a
                // ScopedItem and the method returns, so the value items in links2 are not added.
                ScopedItem indexedObject = new ScopedItem(scopeNode, (Candidate) (Object) type2);
                add(new LazyTreeNode(indexedObject, filter));
                return;
            }
            if (type2 != scopeNode.getNode() && baseOffset == 0) continue;
            if (link2.getScope() != scopeNode.getScopeType() && baseOffset == 0) continue;
            
            Candidate item = link2.getItem();
            if (item instanceof BindingEntry) {
                BindingEntry nbr = (BindingEntry)item;
                
                // Add each binding key only once
                if (uniqueAmounts.add(nbr.getKey())) {
                    ScopedLink vc = new ScopedLink(scopeNode, link2);
                    add(new LazyTreeNode(vc, filter));
                }
            }
            if (baseOffset == 0) continue;
        }
        
        // Values collected above
        for (Object value : links2) {
            ScopedItem indexedObject = new ScopedItem(scopeNode, (Candidate) value);
            add(new LazyTreeNode(indexedObject, filter));
        }
    }
    
    /**
     * Adds one ScopedAccountLink per relation of an account. A null or empty list adds nothing and
     * a single relation is added directly.
     */
    private void addJoinChildren(ScopedNode vc, List<Relation> set) {
        int baseOffset = Flags.primary();
        if (set == null || set.size() == 0) return;
        
        // A single relation needs no deduplication
        if (set.size() == 1) {
            ScopedAccountLink whereAction = new ScopedAccountLink(vc, set.get(0));
            add(new LazyTreeNode(whereAction, filter));
            return;
        }
        
        // Deduplicate relations by item identifier
        Set uniqueVcJs = new HashSet();
        // With Flags.primary() nonzero every relation is visited: a relation whose item key was
        // already seen is skipped, Position2 items go to set2 and others to potentialIndexes, and
        // set2 is added first. For A (Position2, key 1), B (other, key 2), C (Position2, key 1), C
        // is dropped and the order is A then B.
        List<Relation> set2 = new ArrayList();
        List<Relation> potentialIndexes = new ArrayList<>();
        Iterator<Relation> iterator = set.iterator();
        boolean solution = false;
        boolean stopped = false;
        
        while (iterator.hasNext()) {
            Relation item = iterator.next();
            solution = uniqueVcJs.add(item.getItem().getKey());
            // With Flags.primary() at zero the loop ends after the first relation; since the key
            // set starts empty, solution is true there.
            if (baseOffset == 0) {
                stopped = true;
                break;
            }
            if (!solution && baseOffset != 0) continue;
            
            // Position entries are added first
            if (item.getItem() instanceof Position2) {
                set2.add(item);
                if (baseOffset == 0) {
                    potentialIndexes.add(item);
                }
            } else {
                potentialIndexes.add(item);
            }
        }
        
        // In that case the next relation from the iterator and, if present, the one after it are
        // added: with three relations the second and third become children, with two only the
        // second.
        if (stopped) {
            if (solution) {
                Relation now = iterator.next();
                ScopedAccountLink annotation = new ScopedAccountLink(vc, now);
                add(new LazyTreeNode(annotation, filter));
            } else {
                iterator = potentialIndexes.iterator();
            }
            if (iterator.hasNext()) {
                Relation relation = iterator.next();
                ScopedAccountLink likeSource = new ScopedAccountLink(vc, relation);
                add(new LazyTreeNode(likeSource, filter));
            }
            return;
        }
        
        // Position entries
        for (Relation now : set2) {
            ScopedAccountLink annotation = new ScopedAccountLink(vc, now);
            add(new LazyTreeNode(annotation, filter));
        }
        
        // Remaining relations
        for (Relation relation : potentialIndexes) {
            ScopedAccountLink likeSource = new ScopedAccountLink(vc, relation);
            add(new LazyTreeNode(likeSource, filter));
        }
    }
}

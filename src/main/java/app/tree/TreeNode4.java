package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the view tree of a session: a named context with child contexts, its own visibility
 * policy, ratings and per-entry slots.
 */
public class TreeNode4 {

    private static int[] hits;

    public final Session owner;
    public final Session session;
    private final String name;
    private String note;
    private TreeNode4 parent;
    private final List<TreeNode4> children = new ArrayList<TreeNode4>();
    private final ClassNodeList attributes = new ClassNodeList();
    private final Map<MapNode, UnitEntry> entries = new HashMap<MapNode, UnitEntry>();
    private final Map<Node3, Association> fieldSlots = new HashMap<Node3, Association>();
    private final Map<Item, Association> methodSlots = new HashMap<Item, Association>();
    private final Map<String, Amount> scores = new HashMap<String, Amount>();
    private final BitSet tags = new BitSet();
    private VisibilityTracker policy = new VisibilityTracker();
    private VisibilityTracker visibilityRules = new VisibilityTracker();
    private ProfileStore profile;
    private Object cacheHelper;
    private ApiLevel rating = ApiLevel.ANY;
    private Category3 category = Category3.LOG;
    private boolean editable = true;
    private boolean dualMode;
    private boolean bound;
    private boolean inheritRoles = true;

    public TreeNode4(Session owner, String name) {
        this.owner = owner;
        this.session = owner;
        this.name = name;
    }

    // Guard: no hit table, the callers' loops visit every element.
    public static int[] getHits() { return hits; }
    public static void setHits(int[] table) { }

    public Session getOwner() { return owner; }
    public String getName() { return name; }
    public String getLabel(boolean compact) { return compact || parent == null ? name : parent.getLabel(false) + "/" + name; }
    public String getIndentedText() {
        StringBuilder sb = new StringBuilder();
        for (TreeNode4 p = parent; p != null; p = p.parent) {
            sb.append("  ");
        }
        return sb.append(name).toString();
    }
    public String getNote() { return note; }
    public TreeNode4 getParent() { return parent; }
    public List<TreeNode4> getChildren() { return children; }
    public TreeNode4 addChild(TreeNode4 child) {
        child.parent = this;
        children.add(child);
        return child;
    }
    public ClassNodeList getAttributes() { return attributes; }
    public Category3 getCategory() { return category; }
    public ApiLevel getRating() { return rating; }
    public DeviceLevel getLevel() { return null; }
    public ProfileStore getProfile() { return profile; }
    public ProfileStore getAssignment() { return profile != null ? profile : parent == null ? null : parent.getAssignment(); }
    public Object getCacheHelper() { return cacheHelper; }
    public void clearHelperCaches() { cacheHelper = null; entries.clear(); }
    public void prepare() { clearHelperCaches(); }

    public VisibilityTracker getPolicy() { return policy; }
    public VisibilityTracker getVisibilityRules() { return visibilityRules; }
    public VisibilityTracker resolvePolicy(VisibilityTracker tracker) { return tracker == null ? policy : tracker; }
    public RuleSet createRules(Group group) { return null; }

    public boolean isEditable() { return editable; }
    public boolean isDualMode() { return dualMode; }
    public boolean isBound() { return bound; }
    public boolean hasNoInheritedRoles() { return !inheritRoles || parent == null; }
    public boolean checkTags(BitSet excluded) { return !tags.intersects(excluded); }

    /** @return 1 where the node is hidden by this tree's policy in the column, else 0 */
    public int checkAccess(Node3 node, Column column) { return policy.check(node) == Visibility.NO ? 1 : 0; }
    public int checkLevel(Item item, Column column) { return policy.check(item) == Visibility.NO ? 1 : 0; }
    public int checkMethodAccess(Item item, Column column) { return checkLevel(item, column); }
    public int getRank(Item item, Column column) { return checkLevel(item, column); }

    public UnitEntry getEntry(MapNode node) { return entries.get(node); }
    public Association getFieldSlot(Node3 node) { return fieldSlots.get(node); }
    public Association getMethodSlot(Item item) { return methodSlots.get(item); }
    public Node3 find(Node3 node) { return fieldSlots.containsKey(node) ? node : null; }
    public double getScore(NamedItem item) {
        Amount amount = getScoreFor(item);
        return amount == null ? 0.0 : amount.getValue();
    }
    public Amount getScoreFor(NamedItem item) { return item == null ? null : scores.get(item.getPrimaryName()); }

    public String toString() { return name; }

    /** The class nodes attached to a tree node. */
    public static class ClassNodeList extends ArrayList<ClassNode> {
        public boolean hasAbility(Ability ability) {
            for (ClassNode node : this) {
                if (node.hasAbility(ability)) {
                    return true;
                }
            }
            return false;
        }
    }
}

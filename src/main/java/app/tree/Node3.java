package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * Base class of the entries of a Topic: map nodes, reference links and formatted references.
 */
public abstract class Node3 extends Node2 {

    protected String name;
    protected String label;
    protected String text;
    protected String tooltip;
    protected String description;
    protected String typeName;
    protected String key;
    protected String keywords = "";
    protected NodeKind kind = NodeKind.NONE;
    protected Node3 parent;
    protected Topic topic;
    protected Item item;
    protected AttributeSet attributes = new AttributeSet();
    protected final List<Node3> children = new ArrayList<Node3>();
    protected final List<FormattedReference> links = new ArrayList<FormattedReference>();
    protected Set<Ability> types = new HashSet<Ability>();
    protected Set<Account> accounts = new HashSet<Account>();
    protected final List<String> sources = new ArrayList<String>();
    protected final List<Item> extras = new ArrayList<Item>();
    protected Map<String, String> properties = new HashMap<String, String>();
    protected final Map<AuditDetail, TagSet> contents = new HashMap<AuditDetail, TagSet>();
    protected final Map<AuditDetail, ApiLevel> levels = new HashMap<AuditDetail, ApiLevel>();
    protected final Map<AuditDetail, Boolean> entities = new HashMap<AuditDetail, Boolean>();
    protected ItemSet rules = new ItemSet();
    protected ItemSet effectiveRules = new ItemSet();
    protected NodeCondition condition;
    protected int index;
    protected int depth;
    protected int position;
    protected int weight;
    protected int strategy;
    protected double scale = 1.0;
    protected boolean excluded;
    protected boolean hidden;
    protected boolean flagged;
    protected boolean selected;
    protected boolean visible = true;
    protected boolean enabled = true;
    protected boolean ready;
    protected boolean locked;

    private static int total;
    { total++; }

    /** @return how many nodes were made: the size a table indexed by node needs */
    public static int getTotal() { return total; }

    // Guards: flag holders stay null so the callers' loops and branches run their normal course.
    public static int[] probe() { return null; }

    /** True where the node's attributes include one of those whose positions the mask's bits name. */
    public boolean hasFlag(int mask) {
        AttributeSet attributes = getAttributes();
        if (attributes == null) return false;
        for (Attribute attribute : attributes.getAll()) {
            if ((mask & (1 << attribute.ordinal())) != 0) return true;
        }
        return false;
    }
    public static int[] stateFlags() { return null; }
    public static int[] flags() { return null; }
    public static int[] getFlags() { return null; }
    public static int[] getFlagArray() { return null; }
    public static int[] getFlowFlags() { return null; }
    public static int[] getSentinel() { return null; }
    public static int[] getSlots() { return null; }
    public static int[] isAvailable() { return null; }
    public static int[] defaultFlags() { return null; }
    public static int[] getSelectionFlags() { return null; }
    /** Hands a flag holder back (callers pass what getFlags gave): the holders stay null. */
    public static void setFlags(int[] flags) { }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return label != null && !label.isEmpty() ? label : name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public void setCaption(String caption) { this.label = caption; }
    public String getText() { return text != null ? text : getTitle(); }
    public void setText(String text) { this.text = text; }
    public void setTooltip(String tooltip) { this.tooltip = tooltip; }
    public String getDescription() { return description; }
    public String getDisplayName() { return getTitle(); }
    public String getId() { return key != null ? key : name; }
    String getKey() { return key != null ? key : name; }
    public String getKeywords() { return keywords; }
    public void setTypeName(String typeName) { this.typeName = typeName; }

    public NodeKind getKind() { return kind; }
    public void setKind(NodeKind kind) { this.kind = kind; }
    public NodeKind getLinkType() { return kind; }
    public void setLinkType(NodeKind linkType) { this.kind = linkType; }
    public boolean isControl() { return kind == NodeKind.Control; }
    public boolean isQuestion() { return kind == NodeKind.Question; }
    public boolean isSee() { return kind == NodeKind.See; }
    public boolean isGroup() { return !children.isEmpty(); }
    public boolean isBranch() { return parent != null && !children.isEmpty(); }
    public boolean isRoot() { return parent == null; }
    public boolean isOpen() { return this instanceof ReferenceLink; }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getDepth() { return parent == null ? depth : parent.getDepth() + 1; }
    public void setDepth(int depth) { this.depth = depth; }
    public int getLevel() { return getDepth(); }
    ItemSet getPosition() { return new ItemSet(); }
    public void setPosition(int position) { this.position = position; }
    public ItemSet getLocation() { return new ItemSet(); }
    public int getStrategy() { return strategy; }
    public void setStrategy(int strategy) { this.strategy = strategy; }
    public double getScale() { return scale; }
    public Amount getWeight() { return Amount.ofCount(weight); }
    public void setWeight(int weight) { this.weight = weight; }
    public void adjust(double offset, double factor, int step) {
        this.scale = this.scale * (factor == 0.0 ? 1.0 : factor) + offset;
        this.weight += step;
    }

    public boolean isExcluded() { return excluded; }
    public void setExcluded(boolean excluded) { this.excluded = excluded; }
    public boolean isHidden() { return hidden; }
    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean flagged) { this.flagged = flagged; }
    public boolean isSelected() { return selected; }
    public boolean isSelectable() { return !excluded && !hidden; }
    public boolean isHighlighted() { return flagged; }
    public boolean isMarked() { return flagged; }
    public boolean isCritical() { return flagged && !excluded; }
    public boolean isIgnored() { return excluded; }
    public boolean isSkipped() { return excluded || hidden; }
    public boolean isBlank() { return (text == null || text.isEmpty()) && children.isEmpty(); }
    public boolean isEmpty() { return children.isEmpty(); }
    public boolean isFixed() { return false; }
    public boolean isLocked() { return locked; }
    public void lock() { locked = true; }
    public boolean isReady() { return ready; }
    public boolean isValid() { return name != null; }
    public boolean isVisible() { return visible && !hidden; }
    public boolean isEnabled() { return enabled; }
    public boolean isEditable() { return !isLocked(); }
    public boolean isRestricted() { return excluded; }
    public boolean hasDirection() { return getDirection() != null; }
    public Mode2 getDirection() { return null; }
    public Priority getMode() { return mode; }
    public AttributeSet getState() { return attributes; }

    public Node3 getParent() { return parent; }
    public Node3 getParentNode() { return parent; }
    public void setParent(Node3 parent) { this.parent = parent; }
    public void setParent(AuditDetail node) { }
    public Topic getTopic() { return topic; }
    public Topic getContainer() { return getModel(); }
    public Item getItem() { return item; }
    public Item getGroup() { return item; }
    public Item getExtra() { return item; }
    public Item getEntryItem() { return item; }
    public List<Item> getExtras() { return extras; }
    /** The types and the accounts the entry is restricted to (empty: all), as the element editor sets them. */
    public Set<Ability> getTypes() { return types; }
    public void setTypes(Set<Ability> types) { this.types = types == null ? new HashSet<Ability>() : types; }
    public Set<Account> getAccounts() { return accounts; }
    public void setAccounts(Set<Account> accounts) { this.accounts = accounts == null ? new HashSet<Account>() : accounts; }
    /** Replaces the items linked to the entry. */
    public void setExtras(Collection<Item> items) { extras.clear(); if (items != null) extras.addAll(items); }
    public List<String> getSources() { return sources; }
    public List<FormattedReference> getLinks() { return links; }
    public MapNode getMapNode() { return asMapNode(); }
    public MapNode getFeature() { return asMapNode(); }
    public MapNode getNamespace() { return parent == null ? null : parent.asMapNode(); }
    public MapNode getLink() { return resolveTarget(); }
    public MapNode asMapNode() { return this instanceof MapNode ? (MapNode)this : null; }
    public MapNode resolveTarget() { return asMapNode(); }
    public Object getTarget() { return resolveTarget(); }
    public Node3 getReferenced() { return resolveTarget(); }
    public Node3 getSource() { return this; }
    public Node3 resolve() { Node3 target = resolveTarget(); return target == null ? this : target; }
    public NodeCondition getCondition() { return condition; }
    public void setCondition(NodeCondition condition) { this.condition = condition; }
    public NodeCondition getBounds() { return condition; }
    public ItemSet getRules() { return rules; }
    public ItemSet getEffectiveRules() { return effectiveRules; }
    public void applyPendingRules() {
        effectiveRules = new ItemSet();
        effectiveRules.addAll(rules);
    }
    public void addRule(Rule rule) {
        rules.add(rule);
        effectiveRules.clear();
    }
    /** Takes over the incoming rules that none of this node's rules already covers. */
    public void mergeRules(ItemSet incoming) {
        effectiveRules.clear();
        for (Rule rule : incoming.copyItems()) {
            if (!rules.matchesItem(rule)) {
                rules.add(rule);
            }
        }
    }
    public void collectEffectiveRules() {
        for (Node3 child : children) {
            child.collectEffectiveRules();
        }
    }
    public void validate() {
        for (Node3 child : children) {
            child.validate();
        }
    }
    public void refresh() { ready = true; }
    public void onChildrenChanged() { ready = false; }
    public void clearState() { contents.clear(); levels.clear(); }

    public Map<String, String> getProperties() { return properties; }
    public void setProperties(Map<String, String> properties) { this.properties = properties; }
    public void setAttributeMap(Map<String, String> map) { this.properties = new HashMap<String, String>(map); }
    public void setAttributes(AttributeSet attributes) { this.attributes = attributes; }
    public void addAttribute(Attribute attribute) { this.attributes.addAttribute(attribute); }
    public AttributeSet getAttributes() { return attributes; }
    public void collect(AttributeSet attributes) { this.attributes = attributes; }
    public void process(Attribute attribute) { addAttribute(attribute); }
    protected void handle(ItemSet rule) { }

    public Topic getModel() { return topic; }
    public String getCaption() { return tooltip; }
    public Mode2 getStyle() { return getAttributes().getMode(); }
    void clearCache() { }
    public void clearVisibleChildren() { }
    public void clearChildrenCache() { clearVisibleChildren(); }
    public List<Node3> getVisibleChildren() {
        List<Node3> visibleChildren = new ArrayList<Node3>();
        for (Node3 child : getChildren()) {
            if (child.isVisible()) {
                visibleChildren.add(child);
            }
        }
        return visibleChildren;
    }
    public boolean hasChildren() { return !getVisibleChildren().isEmpty(); }
    public boolean isLeaf() { return getChildren().isEmpty(); }
    public boolean hasLockedChild() {
        for (Node3 child : getVisibleChildren()) {
            if (child.isLocked()) {
                return true;
            }
        }
        return false;
    }
    /** Adds the children that link to a node no longer found. */
    public void collectDetached(List<Node3> detached) {
        for (Node3 child : getChildren()) {
            if (child instanceof ReferenceLink && child.resolveTarget() == null) {
                detached.add(child);
            }
        }
    }
    public void swapWith(Node3 newOwner) { getContainer().addChild(this, newOwner); }
    public void writeNode(TagWriter writer, String tag) { writeBody(writer, tag); }
    public void writeBody(TagWriter writer, String tag) {
        if (tag != null) {
            writer.writeAttribute(tag, getName());
        }
    }
    public void update(SearchNode search, Column column, ApiLevel level) { applyResult(search.getCostNode(), column, level); }
    public double adjustScore(double score, Query query) { return matches(query.getAccount()) ? score : -1.0; }
    /** The score of the node in the tree and column: that of the map node it stands for; -2 where there is none. */
    public double scoreFor(AuditDetail tree, Column column) {
        MapNode target = resolveTarget();
        return target == null || isExcluded() ? -2.0 : target.scoreFor(tree, column);
    }
    /** The ratio of the scores in the two columns, 1 where the first is higher, -2 where the second is 0. */
    public double scoreFor(CostNode cost, Column first, Column second) {
        double firstScore = Math.max(score(cost, first), 0.0);
        double secondScore = Math.max(score(cost, second), 0.0);
        return firstScore > secondScore ? 1.0 : secondScore == 0.0 ? -2.0 : firstScore / secondScore;
    }
    public List<Node3> getChildren() { return children; }
    public List<? extends Node2> getChildNodes() { return getChildren(); }
    public int getCount() { return getChildren().size(); }
    public int getChildAt(int i) { return i < getChildren().size() ? i : -1; }
    public void addChild(Node3 child) {
        children.add(child);
        child.parent = this;
        onChildrenChanged();
    }
    public void removeChild(Node3 child) {
        if (children.remove(child)) {
            child.parent = null;
            onChildrenChanged();
        }
    }
    public void setImportance(Priority importance) { this.mode = importance; }
    protected Priority mode;
    public void collect(List<Node3> removed) {
        for (Node3 child : children) {
            removed.add(child);
            child.collect(removed);
        }
    }
    public List<Node3> findChildren(boolean recursive, boolean includeSelf, boolean includeHidden, boolean onlyTopic) {
        List<Node3> result = new ArrayList<Node3>();
        if (includeSelf) {
            result.add(this);
        }
        for (Node3 child : getChildren()) {
            if (!includeHidden && child.isHidden()) {
                continue;
            }
            if (onlyTopic && child.getTopic() != this.getTopic()) {
                continue;
            }
            if (recursive) {
                result.addAll(child.findChildren(true, true, includeHidden, onlyTopic));
            } else {
                result.add(child);
            }
        }
        return result;
    }
    public List<Node3> collectChildren(boolean includeControls, boolean includeQuestions, boolean includeOpen, boolean includeSelected) {
        List<Node3> result = new ArrayList<Node3>();
        for (Node3 child : getChildren()) {
            if (includeControls && child.isControl() || includeQuestions && child.isQuestion()
                    || includeOpen && child.isOpen() || includeSelected && child.isSelected()) {
                result.add(child);
            }
        }
        return result;
    }
    public List<Node3> getDescendants(boolean includeControls, boolean includeQuestions, boolean includeOpen, boolean includeSelected) {
        List<Node3> result = new ArrayList<Node3>();
        for (Node3 child : collectChildren(includeControls, includeQuestions, includeOpen, includeSelected)) {
            result.add(child);
            result.addAll(child.getDescendants(includeControls, includeQuestions, includeOpen, includeSelected));
        }
        return result;
    }
    public List<Node3> getDescendants() { return findChildren(true, false, true, false); }
    public Node3 findChild(AuditDetail tree, Column column, CostNode cost) {
        for (Node3 child : getChildren()) {
            if (child.accepts(tree)) {
                return child;
            }
        }
        return null;
    }

    public boolean accepts(AuditDetail tree) { return isVisible() && !isExcluded(); }
    public boolean contains(AuditDetail tree) { return contents.containsKey(tree); }
    public boolean isOverriddenIn(AuditDetail tree) { return contents.containsKey(tree) || levels.containsKey(tree); }
    public TagSet getContent(AuditDetail view) { return contents.get(view); }
    public void setContent(AuditDetail view, TagSet entry) { contents.put(view, entry); }
    public TagSet lookup(AuditDetail model) { return contents.get(model); }
    public TagSet getTagSet(AuditDetail model) {
        TagSet set = contents.get(model);
        return set == null ? new TagSet() : set;
    }
    public void attach(AuditDetail model, TagSet element) { contents.put(model, element); }
    public void detach(AuditDetail model) { contents.remove(model); levels.remove(model); }
    public void accept(VisibilityTracker view, AuditDetail parent, boolean isVisible) { this.visible = isVisible; }
    public void bind(VisibilityTracker tracker, AuditDetail model, boolean standalone) { accept(tracker, model, standalone); }
    public void bindProperty(TagWriter writer, String key) { }
    public void unbindProperty(TagWriter writer, String key) { }
    public void register(Registry registry, String key) { this.key = key; }
    /** Records the entity the node's attribute is stored in, and whether its values are unique there. */
    public void register(Registry registry, AuditDetail entity, boolean unique) { entities.put(entity, unique); }
    public void visit(Curve tree) { }
    public Icon getIcon() { return null; }

    public void applyState(AuditDetail tree, Column column, ApiLevel level, CostNode cost) {
        levels.put(tree, level);
        for (Node3 child : getChildren()) {
            child.applyState(tree, column, level, cost);
        }
    }
    public void applyResult(CostNode cost, Column column, ApiLevel level) {
        for (Node3 child : getChildren()) {
            child.applyResult(cost, column, level);
        }
    }
    public void applyFlags(CostNode cost, Column column, boolean publish, boolean other) {
        this.flagged = publish;
        for (Node3 child : getChildren()) {
            child.applyFlags(cost, column, publish, other);
        }
    }
    public void applyFlags(ReferenceView view, Column column, boolean value, boolean force) {
        if (force || !flagged) {
            this.flagged = value;
        }
    }
    public void render(AuditDetail context, Column column, ApiLevel level, CostNode scorer) {
        applyState(context, column, level, scorer);
    }
    public void layout(CostNode scorer, Column column, boolean mirror, boolean compress) {
        applyFlags(scorer, column, mirror, compress);
    }
    public ApiLevel resolveLevel(CostNode cost, Column column) {
        ApiLevel level = cost == null ? null : levels.get(cost.getTarget());
        return level == null ? ApiLevel.NA : level;
    }
    public double measure(AuditDetail context, Column column) { return isEmpty() ? 0.0 : getCount(); }
    public double computeScore(CostNode scorer, Column column, Column level) { return score(scorer, column); }
    public double score(CostNode cost, Column column) { return evaluate(cost, column).getValue(); }
    public double scale(double base, Query query) { return base * scale; }
    public boolean matches(Account account) { return account != null && !excluded; }
    /** The cell of the item the entry stands for, as the cost node's policy records it; empty where it stands for none. */
    public Cell4 evaluate(CostNode cost, Column column) { return getEntryItem() == null || cost.getPolicyEngine() == null ? Cell4.EMPTY : cost.getPolicyEngine().wrapRecord(getEntryItem(), column); }
    public Cell4 evaluateAt(AuditDetail context, Column column, CostNode scorer) { return evaluateDetailed(context, column, scorer); }
    public Cell4 evaluateDetailed(AuditDetail tree, Column column, CostNode cost) { return evaluate(cost, column); }
    public Cell4 evaluate(Evaluator source, Column column) { return isBlank() ? Cell4.EMPTY : Cell4.NONE; }
    public Cell4 getValue(ReferenceView tab, Column column) { return evaluate(tab, column); }
    public Cell3 getCell(ReferenceView view, Column column) { return Cell3.of(evaluate(view, column)); }
    public Phrase getPhrase(ReferenceView view, Column column) { return new Phrase(getText()); }

    public String toString() { return getText(); }
}

package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * A search item of a menu tree: a named node with child items, tags per tree node and display settings.
 */
public class Item extends Node2 implements Comparable<Item>, ResultNode {

    private String name;
    private String label;
    private String description;
    private String tooltip;
    private String source;
    private String typeName;
    private final List<String> names = new ArrayList<String>();
    private final Map<AuditDetail, Boolean> entities = new HashMap<AuditDetail, Boolean>();
    private Item parent;
    private final List<Item> children = new ArrayList<Item>();
    private final List<ReferenceNode> references = new ArrayList<ReferenceNode>();
    private final List<MapNode> entries = new ArrayList<MapNode>();
    private final Map<AuditDetail, TagSet> tags = new HashMap<AuditDetail, TagSet>();
    private final Set<Account> accounts = new LinkedHashSet<Account>();
    private final Set<Ability> types = new HashSet<Ability>();
    private AttributeSet attributes = new AttributeSet();
    private AttributeSet margin;
    private Expression alignment;
    private Curve decoration;
    private Tint color;
    private Priority importance;
    private NodeKind kind = NodeKind.NONE;
    private int index = -1;
    private int level;
    private int offset;
    private int weight;
    private int width;
    private int column;
    private int styleCode;
    private boolean selected;
    private boolean expanded;
    private boolean editable = true;
    private boolean highlighted;
    private boolean internal;
    private boolean removable = true;
    private boolean searchable = true;
    private boolean hidden;
    private boolean excluded;
    private boolean disabled;
    private boolean nist;

    private static int total;

    /** @return how many items were made: the size a table indexed by item needs */
    public static int getTotal() { return total; }

    public Item(String id) {
        this.index = total++;
        this.name = id;
        if (id != null) {
            this.names.add(id);
        }
    }

    public Item(List<String> keys) {
        this(keys.isEmpty() ? null : keys.get(0));
        for (String key : keys) {
            if (!this.names.contains(key)) {
                this.names.add(key);
            }
        }
    }

    /** @return the keys an item element is registered under: its value split at commas */
    public static List<String> keysOf(Node node) {
        List<String> keys = new ArrayList<String>();
        String value = node.getValue();
        if (value == null) {
            return keys;
        }
        for (String part : value.split(",")) {
            String key = part.trim();
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    public static Item copyOf(Item item) {
        Item copy = new Item(item.getNames());
        copy.label = item.label;
        copy.description = item.description;
        copy.tooltip = item.tooltip;
        copy.typeName = item.typeName;
        copy.kind = item.kind;
        copy.weight = item.weight;
        copy.level = item.level;
        for (Item child : item.children) {
            copy.addChild(Item.copyOf(child));
        }
        return copy;
    }

    public void load(MenuTree2 tree, Item parent, Node source, NameResolver context) {
        if (parent != null) {
            parent.addChild(this);
        }
        this.load(source, context);
    }

    void load(Node source, NameResolver context) {
        if (context != null && this.name != null) {
            String resolved = context.resolve(this.name, null);
            if (resolved != null) {
                this.label = resolved;
            }
        }
        this.hidden = source.getBoolean("", false);
        this.weight = source.getInt("", this.weight);
    }

    public void apply(MenuTree2 tree, Item parent, Node source, NameResolver context) {
        if (parent != null && this.parent != parent) {
            parent.addChild(this);
        }
        this.load(source, context);
    }

    /** Nothing is left to finish: an item keeps the index it was made with, as tables indexed by item need. */
    public void finishLoad() {
    }

    public void applyAll(Item[] items) {
        for (Item item : items) {
            if (item != null && item != this && !this.children.contains(item)) {
                this.addChild(item);
            }
        }
    }

    public void collectInto(HashSet<String> keys) {
        keys.addAll(this.names);
        for (Item child : this.children) {
            child.collectInto(keys);
        }
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<String> getNames() { return names; }
    public boolean matchesTerms(Terms terms) { return terms == null || terms.matches(names); }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getTitle() { return label != null && !label.isEmpty() ? label : name; }
    public String getDescription() { return description; }
    public void setTooltip(String text) { this.tooltip = text; }
    public void setSource(String filename) { this.source = filename; }
    public String getTypeName() { return typeName; }
    public Set<Ability> getTypes() { return types; }
    public NodeKind getKind() { return kind; }
    public void setKind(NodeKind kind) { this.kind = kind; }
    public int getType() { return children.isEmpty() ? 1 : 2; }
    public int getStyleCode() { return styleCode; }
    public Toggle getStyle() { return null; }
    public Mode2 getBackground() { return attributes.getMode(); }
    public Tint getColor() { return color; }
    public void setColor(Tint color) { this.color = color; }
    public Priority getImportance() { return importance; }
    public void setImportance(Priority importance) { this.importance = importance; }
    public Expression getAlignment() { return alignment; }
    public void setAlignment(Expression value) { this.alignment = value; }
    public AttributeSet getMargin() { return margin; }
    public void setMargin(AttributeSet margin) { this.margin = margin; }
    public void setDecoration(Curve decoration) { this.decoration = decoration; }
    public Attribute getAttribute() { return attributes.isEmpty() ? null : attributes.getAll().iterator().next(); }
    public Icon getIcon() { return null; }
    public Double getScore() { return Double.valueOf(weight); }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getWeight() { return weight; }
    void setWeight(int weight) { this.weight = weight; }
    public int getWidth() { return width; }
    void resize(int size) { this.width = size; }
    public int getColumn() { return column; }
    public void setColumn(int i) { this.column = i; }
    public int getAt(int columnIndex) { return columnIndex == column ? index : -1; }
    public Item getRank() { return parent == null ? this : parent; }
    public int getDepth() { return parent == null ? 0 : parent.getDepth() + 1; }
    public int getHeight() {
        int height = 0;
        for (Item child : children) {
            height = Math.max(height, child.getHeight() + 1);
        }
        return height;
    }
    public int isSpecial() { return offset; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
    public boolean isMarked() { return highlighted; }
    public boolean isInternal() { return internal; }
    public boolean isRemovable() { return removable && !internal; }
    public boolean isSearchable() { return searchable && !hidden; }
    public boolean isHidden() { return hidden; }
    public boolean isExcluded() { return excluded; }
    public boolean isDisabled() { return disabled; }
    public boolean isReadOnly() { return !editable; }
    public boolean isIgnored() { return excluded || disabled; }
    public boolean isPreferred() { return !excluded && weight > 0; }
    public boolean isNist() { return nist; }
    /** An item that is not of the NIST catalogue is of the PILAR one (RuleSettings2.collectItems). */
    public boolean isPilar() { return !nist; }
    public boolean isFirst() { return parent == null || parent.children.indexOf(this) == 0; }
    public boolean isSecond() { return parent != null && parent.children.indexOf(this) == 1; }
    public boolean isGroup() { return !children.isEmpty(); }
    public boolean isRoot() { return parent == null; }
    public boolean isOpen() { return expanded && !children.isEmpty(); }
    public boolean isEmpty() { return children.isEmpty(); }
    public boolean isLocked() { return !editable; }
    public boolean isVisible() { return !hidden; }
    public boolean isEnabled() { return !disabled; }
    public boolean isSelectable() { return !hidden && !disabled && !internal; }
    public boolean isAvailable(int specificity) { return !disabled && level <= specificity; }
    public boolean isVisibleFor(AuditDetail v) { return !hidden && (v == null || !tags.containsKey(v) || !tags.get(v).isEmpty()); }
    public boolean isInContext(AuditDetail context) { return tags.containsKey(context); }
    public boolean hasChildren() { return !children.isEmpty(); }
    boolean supports(Account type) { return accounts.isEmpty() || accounts.contains(type); }
    public boolean accepts(Account account) { return supports(account); }
    public boolean matches(SelectionState info, Query expression) { return expression == null || expression.matches(this); }
    public double scale(double score, Query analysis) { return score; }
    public double measure(AuditDetail view, Column columns) { return children.size(); }
    /** @return the item's cell in the view's column: the level its modules hold, pending (state 2) while none is known */
    public Cell3 evaluate(AuditDetail view, Column column) {
        if (view == null || column == null) return Cell3.EMPTY;
        ApiLevel level = view.getOwner().getModules().appearanceOf(view, column, this);
        return Cell3.of(level, false, ApiLevel.isPending(level) ? 2 : 0);
    }
    /** @return the verdict of a leaf: the level the context's modules hold for it in the column, and that level's weight */
    public Verdict computeVerdict(AuditDetail context, Column column) {
        if (!isVisibleFor(context)) return Verdict.NOT_APPLICABLE;
        ApiLevel level = context.getOwner().getModules().appearanceOf(context, column, this);
        return ApiLevel.isUnset(level) ? Verdict.DEFAULT : new Verdict(level, Math.max(level.getWeight(), 0.0f));
    }
    void collect(Set<Account> list) { list.addAll(accounts); }
    /** @return the accounts the item is limited to; none where it serves all */
    public Account[] getRequirements() { return accounts.toArray(new Account[0]); }

    public Item getParent() { return parent; }
    public Item getParentNode() { return parent; }
    public void setParent(Item node) { this.parent = node; }
    public void setParent(AuditDetail node) { }
    public Item[] getParents() {
        List<Item> list = new ArrayList<Item>();
        for (Item p = parent; p != null; p = p.parent) {
            list.add(p);
        }
        return list.toArray(new Item[0]);
    }
    public Item[] getPath() {
        Item[] parents = getParents();
        Item[] path = new Item[parents.length + 1];
        for (int i = 0; i < parents.length; i++) {
            path[i] = parents[parents.length - 1 - i];
        }
        path[parents.length] = this;
        return path;
    }
    public Item getTarget() { return this; }
    public Item getWrapped() { return this; }
    public Item asNode() { return this; }
    public Item getGroup() { return this; }
    public MapNode getFeature() { return null; }
    public List<Item> getChildren() { return children; }
    public List<? extends Node2> getChildItems() { return children; }
    public Item[] getChildArray() { return children.toArray(new Item[0]); }
    void setChildren(Item[] childArray) {
        children.clear();
        for (Item child : childArray) {
            addChild(child);
        }
    }
    public int getChildCount() { return children.size(); }
    public int getCount() { return children.size(); }
    public int getChildAt(int i) { return i < children.size() ? children.get(i).getIndex() : -1; }
    public void addChild(Item child) {
        if (child.parent != null && child.parent != this) {
            child.parent.detach(child);
        }
        child.parent = this;
        if (!children.contains(child)) {
            children.add(child);
        }
    }
    public void insertChild(int index, Item child) {
        if (child.parent != null && child.parent != this) {
            child.parent.detach(child);
        }
        child.parent = this;
        children.remove(child);
        children.add(Math.min(index, children.size()), child);
    }
    public void detach(Item child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }
    public void removeChildNamed(String childName) {
        for (Item child : new ArrayList<Item>(children)) {
            if (childName != null && childName.equals(child.getName())) {
                detach(child);
            }
        }
    }
    void link(ReferenceNode node) { references.add(node); }
    public void process(MapNode entry) { entries.add(entry); }

    public TagSet lookup(AuditDetail view) { return tags.get(view); }
    public TagSet getContent(AuditDetail view) { return tags.get(view); }
    public void setContent(AuditDetail view, TagSet entry) { tags.put(view, entry); }
    public void put(AuditDetail view, TagSet list) { tags.put(view, list); }
    public TagSet getTags(AuditDetail view) {
        TagSet set = tags.get(view);
        return set == null ? new TagSet() : set;
    }
    public TagSet getValue(AuditDetail view) { return tags.get(view); }
    public void refresh() { tags.clear(); }
    public void refresh(AuditDetail v) { tags.remove(v); }
    void reset() { tags.clear(); selected = false; expanded = false; }
    void flush() { references.clear(); }

    public void setAttributes(AttributeSet attrs) { this.attributes = attrs; }
    public void addAttribute(Attribute attribute) { this.attributes.addAttribute(attribute); }
    public AttributeSet getAttributes() { return attributes; }
    public void accept(VisibilityTracker view, AuditDetail parent, boolean isVisible) { this.hidden = !isVisible; }
    public void register(Registry registry, String key) { if (!names.contains(key)) names.add(key); }
    /** Records the item as a key of the entity, unique or not. */
    public void register(Registry registry, AuditDetail entity, boolean unique) { entities.put(entity, unique); }
    public void visit(Curve tree) { }
    public void save(VisibilityTracker info, AuditDetail view, boolean hideDelete) { }
    /** Writes the item's name under the given name; the kinds of items write what names them. */
    public void render(TagWriter writer, String elementName) { writer.putString(elementName, getName()); }
    public void writeNode(TagWriter writer, String tag) { render(writer, tag); }

    public int compareTo(Item node) {
        String a = getTitle();
        String b = node.getTitle();
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareToIgnoreCase(b);
    }

    public String toString() { return getTitle() == null ? "" : getTitle(); }
}

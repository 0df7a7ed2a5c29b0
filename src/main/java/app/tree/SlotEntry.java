package app.tree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Models an entry in the state of a session tree.
 */
public class SlotEntry {
    /** The list of supported kinds of entries. */
    public static final List<Category3> supportedKinds = Arrays.asList(Category3.LOG, Category3.PHYS);

    /**
     * The kind of entry
     */
    public final Category3 kind;

    /**
     * The session to which this entry belongs.
     */
    public final Session owner;

    /** The last time the node children were refreshed. */
    private long lastRefresh = Long.MIN_VALUE;

    /** The user-provided name of this entry. */
    private String title;

    /** The internal description of this entry. */
    private String description;

    /** A separate place for comments. */
    private String note = "";

    /** The settings of this entry. */
    private final TagSet settings;

    /** Node collection bound to the slot entry. */
    private final NodeList items;

    /** The skill tags of this entry. */
    private final Set<SkillNode> tags = new HashSet<>();

    /** The child nodes of this entry. */
    private List<Lineage> children;

    /** The cached text representation. */
    private String cachedText = null;

    /** The unique identifier of this entry. */
    private int id;

    private static int nextId = 1;

    private static String currentContext = null;

    /** The decoded string table. */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] ss = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setContext(null);
        int segLen = 4;
        int key = 70;
        int pos = -1;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] cs = data.substring(pos, pos + segLen).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (key ^ mask));
                j++;
            } while (j < cs.length);
            ss[count++] = new String(cs).intern();
            if ((pos += segLen) < dataLength) {
                segLen = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            segLen = 7;
            key = 117;
            pos = -1;
        }
        strings = ss;
    }

    /**
     * Maps the string representation of a category to the corresponding
     * {@link Category3} object.
     *
     * @param s a string representation
     * @return the corresponding {@code Category3} object, or {@code null} if there is no
     *         such kind
     */
    public static Category3 parseKind(String s) {
        Category3 result;
        if (s == null || s.isEmpty()) {
            result = null;
        } else if (s.equalsIgnoreCase(strings[21])) {
            result = Category3.LOG;
        } else if (s.equalsIgnoreCase(strings[17])) {
            result = Category3.PHYS;
        } else if (s.equalsIgnoreCase(strings[8])) {
            result = Category3.TEMPEST;
        } else if (s.length() > 1) {
            result = parseKind(s.substring(0, 1));
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the localised label for the provided kind.
     * @param kind the entry kind
     * @return the localised label
     */
    public static String kindLabel(Category3 kind) {
        String result;
        if (kind == Category3.PHYS) {
            result = Messages.get(strings[13]);
        } else if (kind == Category3.TEMPEST) {
            result = Messages.get(strings[3]);
        } else {
            result = Messages.get(strings[16]);
        }
        return result;
    }

    /**
     * Creates a session tree entry using the provided data.
     *
     * @param kind the kind of entry
     * @param owner the owner session of this entry
     * @param name the name of this entry
     * @param description the internal description of this entry
     */
    public SlotEntry(Category3 kind, Session owner, String name, String description) {
        this.id = nextId++;
        this.kind = kind;
        this.owner = owner;
        this.title = name;
        this.description = description;
        this.settings = new TagSet(owner);
        this.items = new NodeList(Session2.getSettings().getModel());
    }

    /**
     * Returns the kind of this entry.
     *
     * @return a kind value
     */
    public Category3 getKind() {
        return this.kind;
    }

    /**
     * Returns the user-given name.
     *
     * @return the name set/displayed by the user
     */
    public String getName() {
        return this.title;
    }

    /**
     * Returns the label for this node.
     * @param index if this entry should include its ordinal index
     * @return the label
     */
    public String displayName(boolean index) {
        String result = this.title;
        if (index) {
            int i = owner.getChannel(kind).getEntriesOrDefault().indexOf(this);
            if (kind == Category3.PHYS) {
                result = strings[1] + i;
            } else if (kind == Category3.TEMPEST) {
                result = strings[10] + i;
            } else {
                result = strings[2] + i;
            }
        }
        return result;
    }

    /**
     * Returns the internal description of this entry.
     *
     * @return the internal name
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the internal name of this entry, provided that it has actually changed.
     *
     * @param description the new internal description
     */
    public void setDescription(String description) {
        if (description == null || this.description.equals(description)) {
            return;
        }
        if (isEditable()) {
            this.description = description;
            this.cachedText = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        if (this.cachedText == null) {
            this.cachedText = strings[25] == null ? this.title : String.format(strings[25], this.title, this.description);
        }
        return this.cachedText;
    }

    /**
     * Returns the user note (comment) for this entry.
     *
     * @return a text note
     */
    public String getNote() {
        return this.note;
    }

    /**
     * Sets the note (comment) for this entry.
     *
     * @param note the user note
     */
    public void setNote(String note) {
        if (this.note.equals(note)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        if (note == null) {
            note = "";
        }
        this.note = note.trim();
    }

    /**
     * Returns the tag collection for this node.
     *
     * @return a {@code TagSet}
     */
    public TagSet getContent() {
        return this.settings;
    }

    /**
     * Reports whether the slot is enabled for editing.
     *
     * @return {@code true} if it is enabled; {@code false} means temporarily blocked
     */
    public boolean isEditable() {
        if (!Session.isEnabledFor(this.owner)) {
            return false;
        }
        if (this.settings.isValid()) {
            return true;
        }
        ErrorDialogs.warnUnlessSuppressed(this.owner, this);
        return false;
    }

    // === Related session tree nodes handling

    /**
     * Returns the session nodes containing this entry.
     *
     * @return a list with the corresponding session nodes
     */
    public Collection<TreeNode3> getContainers() {
        String currentCtx = getContext();
        List<TreeNode3> related = new ArrayList<>();
        for (TreeNode3 it : this.owner.getTaskQueue().getAllItems()) {
            if (it.getSlots(kind).contains(this)) {
                related.add(it);
            }
            if (currentCtx != null) break;
        }
        return related;
    }

    /**
     * Returns the collection of node references used by this entry.
     *
     * @return the NodeList object
     */
    public NodeList getNodeList() {
        return this.items;
    }

    /**
     * Returns the tag set for this entry.
     *
     * @return a set of skill tags
     */
    public Set<SkillNode> getTags() {
        return this.tags;
    }

    /**
     * Returns the data groups linked to this entry, building them on first use.
     *
     * @return a list of Lineage (context) objects
     */
    public List<Lineage> getChildren() {
        String currentCtx = getContext();
        if (this.children != null) {
            return this.children;
        }
        this.lastRefresh = Clock.now();
        this.children = new ArrayList<>();
        for (Ability ref: this.items) {
            Lineage root = Lineage.create(ref, this);
            if (currentCtx != null) break;
            addChildren(root, this.children, this.owner.getChannelCache(this.kind));
            if (currentCtx == null) continue;
            break;
        }
        return this.children;
    }

    /**
     * Recursively adds contexts and records to a list.
     *
     * @param ctx the initial context
     * @param collector the result to collect all contexts
     * @param channelCache a cached set of links
     */
    private void addChildren(Lineage ctx, List<Lineage> collector, ChannelCache channelCache) {
        String currentCtx = getContext();
        if (ctx == null) return;
        collector.add(ctx);
        for (ChannelLink it: channelCache.getChannels()) {
            SlotEntry target = it.resolveTarget(this);
            if ((target == null && currentCtx == null) || ctx.containsNode(target) && currentCtx == null) continue;
            if (target.getNodeList().contains(ctx.getOwnerKey()) && currentCtx == null) continue;
            Collection<ValueHolder> children = it.bindingsFor(ctx);
            ValueHolder branch = ctx.getBranch();
            for (ValueHolder cr: children) {
                if (branch == null || branch.getKey() == cr.getKey()) {
                    for (Lineage grandChild: Lineage.createChildren(ctx, it, cr, target)) {
                        target.addChildren(grandChild, collector, channelCache);
                        if (currentCtx != null) break;
                    }
                }
                if (currentCtx != null) break;
            }
            if (currentCtx != null) break;
        }
    }

    // === Common node handling methods
    /**
     * Writes out this entry to the provided {@code TagWriter}.
     *
     * @param out the writer
     * @param compact {@code true} to write the compact form, with the indexed label and without description and note
     */
    public void writeTo(TagWriter out, boolean compact) {
        String currentCtx = getContext();
        out.startObject(strings[5]);
        out.writeObject(strings[22], getId());
        out.writeObject(strings[20], this.kind);
        out.appendString("", displayName(compact));
        if (!compact) {
            out.writeString(strings[12], getDescription());
            out.writeText(strings[7], getNote());
        }
        this.settings.writeTo(out, compact);
        // Add server references
        this.items.write(out);
        for (SkillNode skill: this.tags) {
            out.writeString(strings[26], skill.getName());
            if (currentCtx != null) break;
        }
        for (TreeNode3 it: this.owner.getTaskQueue().getAllItems()) {
            if (currentCtx != null) return;
            if ((it.isDisabled2() && currentCtx == null) || it.hasChildren() && currentCtx == null || !it.getSlots(this.kind).contains(this) && currentCtx == null) continue;
            out.startObject("");
            out.appendString("", it.formatName(compact));
            out.endObject();
            if (currentCtx != null) break;
        }
        out.endObject();
    }

    /**
     * Writes out this entry as rows of the provided batch statement.
     *
     * @param stmt a statement ready for execution
     * @throws SQLException if the statement execution fails
     */
    public void writeRecord(BatchStatement stmt) throws SQLException {
        String currentCtx = getContext();
        stmt.setString(strings[0], strings[6] == null ? null : String.format(strings[6], this.kind.name(), this.getName()));
        writeField(stmt, strings[12], this.getDescription());
        writeField(stmt, strings[7], this.getNote());
        writeField(stmt, strings[24], String.valueOf(this.getId()));
        try {
            for (Tag it: this.settings) {
                writeField(stmt, strings[11], it.getName());
                if (currentCtx != null) break;
            }
            for (Ability item: this.items) {
                writeField(stmt, strings[18], item.getName());
                if (currentCtx != null) break;
            }

            for (SkillNode skill : this.tags) {
                writeField(stmt, strings[26], skill.getName());
                if (currentCtx != null) break;
            }
            for (TreeNode3 it: this.owner.getTaskQueue().getAllItems()) {
                if ((it.isDisabled2() && currentCtx == null) || it.hasChildren() && currentCtx == null) continue;
                if (it.getSlots(this.kind).contains(this)) {
                    writeField(stmt, strings[9], it.getNodeName());
                }
                if (currentCtx != null) break;
            }

        } catch (SQLException ex) {
            throw asSqlError(ex);
        }
    }

    // Adds a key/value row unless the value is empty.
    private void writeField(BatchStatement stmt, String key, String value) throws SQLException {
        if (value == null || value.isEmpty()) return;
        stmt.setString(strings[26], key);
        stmt.setString(strings[15], value);
        stmt.addBatchIfSupported();
    }

    /**
     * Imports an entry from an XML node, creating it in the entry book if it does not exist yet.
     *
     * @param context the entry book
     * @param node the XML node to be processed
     */
    public static void load(EntryBook context, Node node) {
        Session session = context.getContext();
        Category3 kind = context.getMode();
        String name = node.getAttribute("");
        String currentCtx = getContext();
        String description = "";
        if (node.findElement(strings[12]) != null) {
            description = node.findElement(strings[12]).getValue();
        }
        SlotEntry slot = context.findEntry(name);
        if (slot == null) {
            slot = new SlotEntry(kind, session, name, description);
            context.addEntry(slot);
        }

        if (node.findElement(strings[7]) != null) {
            slot.setNote(node.findElement(strings[7]).getValue());
        }

        // Load the node references.
        slot.getNodeList().load(name, node);
        SkillNode skill;
        for (Node element: node.getElementsByName(strings[19])) {
            skill = AttributeParser.parseSkill(element.getValue());
            if (currentCtx != null) break;
            if (skill != null) {
                slot.tags.add(skill);
            }
            if (currentCtx == null) continue;
            break;
        }
        // Read in the settings.
        slot.getContent().readFrom(node);

        // Bind the entry to the tree nodes it references.
        Node parent = node.findElement(strings[4]);
        if (parent == null) {
            parent = node;
        }
        for (Node child: parent.getElementsByName("")) {
            String value = child.getAttribute("");
            if (value != null && (!value.isEmpty() || currentCtx != null)) {
                TreeNode3 treeNode = AttributeParser.findNode(session, value);
                if (treeNode != null) {
                    treeNode.addBinding(slot);
                }
            }
            if (currentCtx != null) break;
        }
    }

    // === Identity handling methods
    /**
     * Returns the unique identifier of this entry.
     * @return the entry identifier
     */
    public int getId() {
        return this.id;
    }

    /**
     * Sets the unique identifier of this entry.
     * @param id a slot entry identifier
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the shared context value.
     *
     * @param contextId the context value
     */
    public static void setContext(String contextId) {
        SlotEntry.currentContext = contextId;
    }

    /**
     * Returns the shared context value.
     *
     * @return the context value if set, or {@code null} if not set
     */
    public static String getContext() {
        return SlotEntry.currentContext;
    }

    // Guard: no tag, so the writers go through every entry.
    public static String getTag() {
        return null;
    }

    public String getTitle() {
        return this.title;
    }

    public List<Lineage> getLinks() {
        return getChildren();
    }

    private static SQLException asSqlError(SQLException ex) {
        return ex;
    }
}

/*
 * Builds a tree of accounts in which each account registers itself with its parent when
 * constructed and takes the next number from a shared counter as its index. The index doubles as a
 * bit position, so a BitSet of indices can mark accounts, and matchesAny tests an account and its
 * ancestors against it. Ancestry checks walk the parent links upward. The label falls back from
 * title to description to the last segment of the dotted key.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the account type hierarchy: a dotted key, a description and title, tags,
 * categories and professions, with child accounts below it.
 */
public class Account implements ControlFlowGuard {

    /**
     * Created while the class initialises, before any other account, so it takes index 0 and the
     * counter moves to 1.
     */
    public static final Account DEFAULT = new Account("", "", null);

    private static int nextIndex;

    private final String key;
    private String description;
    private String title;
    private final Account parent;
    private final List<Account> children = new ArrayList<Account>();
    private final Set<String> tags = new LinkedHashSet<String>();
    private final EnumSet<Category2> categories = EnumSet.noneOf(Category2.class);
    private final EnumSet<Profession> professions = EnumSet.noneOf(Profession.class);
    private final ItemSet set = new ItemSet();
    private final int index;
    private boolean loaded;

    public Account(String key, String description, Account parent) {
        this.key = key;
        this.description = description;
        this.parent = parent;
        // The counter only grows, so every account constructed gets a distinct index.
        this.index = nextIndex++;
        if (parent != null) {
            // Runs last, so the child is fully set up when the parent lists it.
            parent.addChild(this);
        }
    }

    public String getKey() { return key; }
    public String toKey() { return key; }
    public String getId() { return key; }
    public String getCode() { return key; }
    public String getName() {
        // Example: key a.b.c gives c, and a key without a dot is returned whole.
        int dot = key.lastIndexOf('.');
        return dot < 0 ? key : key.substring(dot + 1);
    }
    public String getLabel() { return title != null && !title.isEmpty() ? title : description != null && !description.isEmpty() ? description : getName(); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public Account getParent() { return parent; }
    /** The account this one sits in; a top-level account stands for itself. */
    public Account getParentOrSelf() { return parent == null ? this : parent; }
    public List<Account> getChildren() { return children; }
    public void addChild(Account child) {
        // Skips a child already listed, so repeated calls keep a single entry.
        if (!children.contains(child)) {
            children.add(child);
        }
    }
    public void collectInto(List<Account> list) {
        // Pre-order: this account first, then each subtree in child order.
        list.add(this);
        for (Account child : children) {
            child.collectInto(list);
        }
    }
    public void addTag(String tag) {
        if (tag != null && !tag.isEmpty()) {
            tags.add(tag);
        }
    }
    public EnumSet<Category2> getCategories() { return categories; }
    public EnumSet<Profession> getProfessions() { return professions; }
    public ItemSet getSet() { return set; }
    public int getIndex() { return index; }
    public int getBitIndex() { return index; }
    public int getMarkBits() { return index; }
    public int getItemCount() { return children.size(); }
    public boolean isCompound() { return !children.isEmpty(); }
    /** An account with accounts below it only sums theirs: it holds no entries of its own. */
    public boolean isEditable() { return !isCompound(); }
    public boolean isGlobal() { return parent == null; }
    public boolean isRestricted() { return tags.contains(null); }
    public boolean isAvailableInStandard() { return !isRestricted(); }
    public boolean isStandardVisible() { return isAvailableInStandard(); }
    public void load() { loaded = true; }

    /** @return whether the given account is this one or lies below it */
    public boolean covers(Account other) {
        // Walks upward from other, so an account covers itself and every descendant; a null other
        // gives false.
        for (Account a = other; a != null; a = a.parent) {
            if (a == this) {
                return true;
            }
        }
        return false;
    }
    public boolean matches(Account other) { return covers(other) || other != null && other.covers(this); }
    public boolean matchesAny(BitSet bits) {
        for (Account a = this; a != null; a = a.parent) {
            // Example: if only the parent's index is set in bits, the parent and all its
            // descendants match.
            if (bits.get(a.index)) {
                return true;
            }
        }
        return false;
    }

    /** @return whether both accounts serve a common category, an account limited to none serving all */
    public boolean isCompatibleWith(Account other) {
        if (other == null) return false;
        // An account limited to no category is compatible with any non-null account.
        if (categories.isEmpty() || other.categories.isEmpty()) return true;
        for (Category2 c : categories) {
            if (other.categories.contains(c)) return true;
        }
        return false;
    }

    public String toString() { return getLabel(); }
}

/*
 * Holds ordered, duplicate-free tags plus a list of elements that may repeat, and a lazily made
 * inherited set. readFrom parses a node's comma-separated value as numeric codes or tag names.
 * writeTo writes the tags back as codes. Iteration, size and isEmpty cover both tags and elements.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of tags and elements of a node (or of an entry in a view), with an inherited set below it.
 */
public class TagSet implements Iterable<Tag> {

    private final Session session;
    private final Set<Tag> tags = new LinkedHashSet<Tag>();
    private final List<Element> elements = new ArrayList<Element>();
    /**
     * The inherited set is created on the first getInheritedSet call as a copy of the tags at that
     * moment, so later tag changes do not reach it.
     */
    private TagSet inherited;
    private boolean editable = true;

    public TagSet() {
        this((Session) null);
    }

    public TagSet(Session session) {
        this.session = session;
    }

    /** An empty set of the registry's tags. */
    public TagSet(TagRegistry registry) {
        // The registry argument is not used, and the result is an empty set with no session.
        this();
    }

    public TagSet(Session session, Collection<Tag> tags) {
        this(session);
        addTags(tags);
    }

    /** @return the names of the tags (or items) joined with commas */
    public static String describe(Session session, Set<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Tags and items are written by name and anything else by String.valueOf, so a null
            // entry appears as "null".
            sb.append(value instanceof Tag ? ((Tag)value).getName() : value instanceof Item ? ((Item)value).getName() : String.valueOf(value));
        }
        return sb.toString();
    }

    public void addTag(Tag tag) {
        // Null tags are dropped without notice.
        if (tag != null) {
            tags.add(tag);
        }
    }
    public void addTags(Collection<Tag> set) {
        for (Tag tag : set) {
            addTag(tag);
        }
    }
    /** Adds the tags and elements of the other set. */
    public void addTagSet(TagSet other) {
        if (other == null) return;
        addTags(other.getTags());
        // Elements are appended even when already present, while tags stay unique.
        elements.addAll(other.elements);
    }
    /** The tags become those of the set. */
    public void replaceTags(Set<Tag> set) {
        tags.clear();
        addTags(set);
    }
    public void add(Element element) { elements.add(element); }
    public void clear() { tags.clear(); elements.clear(); }
    public void clearTags() { tags.clear(); }
    public Set<Tag> getTags() { return tags; }
    /**
     * The view cannot be modified but still shows later changes to the tags.
     */
    public Set<Tag> getTagSet() { return Collections.unmodifiableSet(tags); }
    public TagSet getInheritedSet() {
        if (inherited == null) {
            inherited = new TagSet(session);
            inherited.addTags(tags);
        }
        return inherited;
    }
    /**
     * The inherited set is consulted only once it exists, recursively through its own inherited
     * set, and elements are never searched here.
     */
    public boolean contains(Tag tag) { return tags.contains(tag) || inherited != null && inherited.contains(tag); }
    public boolean contains(Element element) { return elements.contains(element); }
    public boolean overlaps(TagSet other) {
        // Only tags are compared, so an other set with no tags never overlaps.
        for (Tag tag : other.tags) {
            if (tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }
    public boolean isEmpty() { return tags.isEmpty() && elements.isEmpty(); }
    /**
     * A set holding NONE counts as invalid.
     */
    public boolean isValid() { return !tags.contains(Tag.NONE); }
    public boolean allowsEditing() { return editable; }
    public int size() { return tags.size() + elements.size(); }
    /** The tags, then the elements. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Iterator iterator() {
        final Iterator<Tag> first = tags.iterator();
        final Iterator<Element> second = elements.iterator();
        return new Iterator() {
            private Iterator last = first;
            public boolean hasNext() { return first.hasNext() || second.hasNext(); }
            public Object next() {
                // last remembers which iterator gave the latest element, so remove goes to the
                // right collection.
                last = first.hasNext() ? first : second;
                return last.next();
            }
            public void remove() { last.remove(); }
        };
    }

    /** Reads the tags from the codes in the node's value, separated by commas. */
    public void readFrom(Node node) {
        String value = node.getValue();
        if (value == null) {
            return;
        }
        // For example, "1, third, x" adds FIRST by code and THIRD by name, and skips "x". An
        // unknown number such as "9" adds NONE through fromCode.
        for (String part : value.split(",")) {
            String code = part.trim();
            if (code.isEmpty()) {
                continue;
            }
            try {
                addTag(Tag.fromCode(Integer.parseInt(code)));
            } catch (NumberFormatException e) {
                // Names match regardless of case, so "Second" finds SECOND.
                for (Tag tag : Tag.values()) {
                    if (tag.name().equalsIgnoreCase(code)) {
                        addTag(tag);
                    }
                }
            }
        }
    }
    public void read(Node node) { readFrom(node); }

    public void writeTo(TagWriter writer, boolean compact) {
        // In compact mode an empty set writes nothing. Otherwise an empty set still writes an
        // attribute with an empty value.
        if (compact && tags.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Tag tag : tags) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Codes are joined without spaces, so {FIRST, THIRD} becomes "1,3", which readFrom
            // reads back.
            sb.append(tag.getCode());
        }
        writer.writeAttribute("", sb.toString());
    }

    /**
     * Only tags are listed, not elements.
     */
    public String toString() { return describe(session, tags); }
}

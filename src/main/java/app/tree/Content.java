package app.tree;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The content of an entry in a view: its tags and the elements it holds.
 */
public class Content implements Iterable<Tag> {

    private final Set<Tag> tags = new LinkedHashSet<Tag>();
    private final Set<Element> elements = new LinkedHashSet<Element>();

    public boolean addTag(Tag tag) { return tag != null && tags.add(tag); }
    public void add(Element element) { elements.add(element); }
    public void clear() { tags.clear(); elements.clear(); }
    public boolean contains(Tag tag) { return tags.contains(tag); }
    public boolean contains(Element element) { return elements.contains(element); }
    public Set<Tag> getTags() { return tags; }
    public boolean overlaps(Content other) {
        for (Tag tag : other.tags) {
            if (tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }
    public boolean isEmpty() { return tags.isEmpty() && elements.isEmpty(); }
    public int size() { return tags.size() + elements.size(); }
    public Iterator<Tag> iterator() { return tags.iterator(); }
}

/*
 * Mutable holder of one TagSet, the content a topic node has in one tree; setContent replaces it
 * outright.
 */
package app.tree;

/** The per-tree state of a topic node: the content (tags) it holds in that tree. */
public class UnitEntry {
    private TagSet content;

    public UnitEntry(TagSet content) {
        this.content = content;
    }

    public TagSet getContent() {
        return content;
    }

    public void setContent(TagSet content) {
        this.content = content;
    }
}

/*
 * Answers what a session's content is made of: columns are read live from the session's column
 * set, and tags are derived from the Tag enum rather than stored.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** What a session's content is made of: the columns it is shown in and the tags it may carry. */
public class ContentSchema {

    private final Session session;

    public ContentSchema(Session session) {
        this.session = session;
    }

    public List<Column> getColumns() {
        return session.getColumnSet().getColumns();
    }

    /** The tags that content can carry (all but the one that stands for none). */
    public List<Tag> getTags() {
        // Built fresh on each call in declaration order, so callers may change the list they get.
        List<Tag> tags = new ArrayList<>();
        for (Tag tag : Tag.values()) {
            if (tag != Tag.NONE) tags.add(tag);
        }
        return tags;
    }
}

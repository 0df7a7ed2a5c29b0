/*
 * Collects a topic's keywords trimmed, skipping null, blank and repeated ones, in first-added
 * order, with the name first when it is not blank.
 */
package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The keywords of a topic: its name first, then the keywords added to it, each once. */
class KeywordSet {

    private final Set<String> keywords = new LinkedHashSet<String>();

    KeywordSet(String name) {
        add(name);
    }

    void add(String keyword) {
        if (keyword != null && !keyword.trim().isEmpty()) {
            keywords.add(keyword.trim());
        }
    }

    Collection<String> getAll() {
        // Read-only view; keywords added later still show through it.
        return Collections.unmodifiableSet(keywords);
    }
}

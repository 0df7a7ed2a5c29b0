/*
 * A LinkedHashSet keeps first-seen order and holds each name once; null and empty names are
 * dropped.
 */
package app.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The extra names a topic collects from its entries (the level names of their rules), each once. */
class ExtraSet {

    private final Set<String> extras = new LinkedHashSet<String>();

    void add(String extra) {
        if (extra != null && !extra.isEmpty()) {
            extras.add(extra);
        }
    }

    Collection<String> getAll() {
        // A read-only view, so it also shows names added later.
        return Collections.unmodifiableSet(extras);
    }
}

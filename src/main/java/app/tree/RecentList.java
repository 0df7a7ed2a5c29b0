/*
 * Keeps one shared, synchronized list of entries, most recent first, capped in length.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The templates exported through lately (RecentEntry), newest first, at most eight; an entry added again moves to the front. */
class RecentList {
    private static final int MAX_ENTRIES = 8;
    private static final RecentList shared = new RecentList();
    private final List<Object> entries = new ArrayList<>();

    static RecentList getShared() {
        return shared;
    }

    synchronized void add(Object entry) {
        // Removal uses equals, so an entry equal to one already held replaces it at the front
        // instead of appearing twice.
        entries.remove(entry);
        entries.add(0, entry);
        // Trims from the end: adding a ninth distinct entry drops the oldest.
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
    }

    synchronized int size() {
        return entries.size();
    }

    synchronized List<Object> entries() {
        // Callers get a snapshot that cannot be changed and does not follow later adds.
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }
}

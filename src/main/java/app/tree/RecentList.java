package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The templates exported through lately, newest first, at most eight. */
class RecentList {
    private static final int MAX_ENTRIES = 8;
    private static final RecentList shared = new RecentList();
    private final List<RecentEntry> entries = new ArrayList<>();

    static RecentList getShared() {
        return shared;
    }

    synchronized void add(RecentEntry entry) {
        entries.removeIf(e -> e.file.equals(entry.file));
        entries.add(0, entry);
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
    }

    synchronized int size() {
        return entries.size();
    }

    synchronized List<RecentEntry> entries() {
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }
}

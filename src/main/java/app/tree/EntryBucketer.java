/*
 * Sorts relations into buckets that share whichever of source, target and detail the settings
 * switch on. The constructor turns the settings into three flags. Each addEntry call folds those
 * flags into a match code, scans the buckets in the order they were created and adds the entry to
 * the first bucket that matches on every selected field, or opens a new bucket if none does.
 * getBuckets returns the live list, so callers also see entries added later.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class EntryBucketer {

    private boolean groupByKind;
    private boolean groupByVersion;
    private boolean groupByName;
    private final List<RouteGroup> buckets;

    private final Session source;

    /**
     * Settings are compared case-insensitively, each one sets at most one flag, and settings that
     * match nothing are ignored.
     */
    public EntryBucketer(Session source, List<String> settings) {
        buckets = new ArrayList<>();
        this.source = source;

        for (String s : settings) {
            if (""
                .equalsIgnoreCase(s)) {
                groupByKind = true;
            } else if (""
                .equalsIgnoreCase(s)) {
                groupByVersion = true;
            } else if (""
                .equalsIgnoreCase(s)) {
                groupByName = true;
            }
        }
    }

    public void addEntry(Relation entry) {
        // Relations without a detail are dropped, so no bucket ever holds one.
        if (entry.getDetail() == null) {
            return;
        }

        // Kind adds 4, version 2 and name 1, giving codes 0 to 7. With kind and name on, the code
        // is 5, and a bucket matches when its primary equals the entry's source and its first
        // vertex equals the entry's detail.
        int state = 0;

        if (groupByKind) {
            state += 4;
        }

        if (groupByVersion) {
            state += 2;
        }

        if (groupByName) {
            state += 1;
        }

        for (RouteGroup group : buckets) {
            Account key = group.getFirstVertex();

            switch (state) {
                // With no grouping, every entry joins the first bucket, so at most one bucket ever
                // exists.
                case 0 -> {
                    group.addPart(entry);
                    return;
                }
                case 1 -> {
                    // A bucket whose first vertex is null never matches on name.
                    if (key != null && key.equals(entry.getDetail())) {
                        group.addPart(entry);
                        return;
                    }
                }
                case 2 -> {
                    if (group.getSecondary().equals(entry.getTarget())) {
                        group.addPart(entry);
                        return;
                    }
                }
                case 3 -> {
                    if (group.getSecondary().equals(entry.getTarget())
                        && key != null && key.equals(entry.getDetail())) {
                        group.addPart(entry);
                        return;
                    }
                }
                case 4 -> {
                    if (group.getPrimary().equals(entry.getSource())) {
                        group.addPart(entry);
                        return;
                    }
                }
                case 5 -> {
                    if (group.getPrimary().equals(entry.getSource())
                        && key != null && key.equals(entry.getDetail())) {
                        group.addPart(entry);
                        return;
                    }
                }
                case 6 -> {
                    if (group.getPrimary().equals(entry.getSource())
                        && group.getSecondary().equals(entry.getTarget())) {
                        group.addPart(entry);
                        return;
                    }
                }
                case 7 -> {
                    if (group.getPrimary().equals(entry.getSource())
                        && group.getSecondary().equals(entry.getTarget())
                        && key != null && key.equals(entry.getDetail())) {
                        group.addPart(entry);
                        return;
                    }
                }
                default -> {
                }
            }
        }

        // Reached only when no bucket matched, which includes the very first entry.
        RouteGroup match = new RouteGroup(source, entry);
        match.addPart(entry);
        buckets.add(match);
    }

    public List<RouteGroup> getBuckets() {
        return buckets;
    }

}

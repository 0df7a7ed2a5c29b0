/*
 * Holds (detail, column, item) triples in reading order and passes them to the registry's
 * addChoice in one go when apply is called.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the item choices read from a file and hands them, once all are read, to the level registry.
 */
class FormatRuleCollector {

    private final LevelRegistry registry;
    /**
     * Each entry is a three-element array in the order detail, column, item, which apply casts
     * back in the same order.
     */
    private final List<Object[]> rules = new ArrayList<>();

    /** @param registry the registry to fill, or null for the one of the serializer's session */
    FormatRuleCollector(ProfileSerializer owner, LevelRegistry registry) {
        // The registry is picked once here, so a later change to the serializer's registry does
        // not reach this collector.
        this.registry = registry != null ? registry : owner.getLevelRegistry();
    }

    void add(AuditDetail detail, Column column, Item item) {
        rules.add(new Object[] { detail, column, item });
    }

    /**
     * Choices reach the registry in the order they were added. Clearing afterwards keeps a second
     * apply from adding them twice, and an add after apply starts a new batch.
     */
    void apply() {
        for (Object[] rule : rules)
            registry.addChoice((AuditDetail) rule[0], (Column) rule[1], (Item) rule[2]);
        rules.clear();
    }
}

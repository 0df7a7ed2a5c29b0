package app.tree;

/**
 * Accumulates values from multiple result entries sharing the
 * same (node, account) key.
 */
class GroupEntry {
    final Session store;

    // The shared values across all grouped entries.
    final TreeNode3 key;
    final Account tag;

    // The summed amounts.
    final Column resolver;
    Amount primaryData, tertiaryData;
    Amount2 secondaryData;

    private GroupEntry(TreeNode3 key, Account tag, Column resolver) {
        this.store = key.project;
        this.key = key;
        this.tag = tag;
        this.resolver = resolver;
    }

    /** Adds another entry's values into this group's running totals. */
    public void accumulate(Object entryObj) {
        Amount amt = ResultSorter.getBounds(entryObj, resolver);
        primaryData = Amount.combine(store, primaryData, amt);

        Amount2 b = ResultSorter.getStyleOf(entryObj, resolver);
        secondaryData = RatingLevel.combine(secondaryData, b);

        Amount amtEnd = ResultSorter.getOffset(entryObj, resolver);
        tertiaryData = Amount.combine(store, tertiaryData, amtEnd);
    }

    /** Package-level constructor; the holder argument is not used. */
    GroupEntry(TreeNode3 key, Account tag, Column resolver, EmptyHolder holder) {
        this(key, tag, resolver);
    }

}

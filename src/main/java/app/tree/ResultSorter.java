/*
 * Static readers that look into a result entry only when it is a Candidate, returning its node,
 * its account, or its rate, rating or range for a column. Any other object gives null, so callers
 * can pass mixed entries without checking their type.
 */
package app.tree;

/**
 * Reads the grouping key and the values of a result entry; entries that are not candidates give
 * nothing.
 */
final class ResultSorter {

    private static Candidate asCandidate(Object entry) {
        // instanceof is false for null, so a null entry gives null here as well, and so does every
        // reader built on this method.
        return entry instanceof Candidate ? (Candidate) entry : null;
    }

    static TreeNode3 toHandle(Object entry) {
        Candidate c = asCandidate(entry);
        return c == null ? null : c.getNode();
    }

    static Account getStyleSource(Object entry) {
        Candidate c = asCandidate(entry);
        return c == null ? null : c.getAccount();
    }

    static Amount getBounds(Object entry, Column column) {
        Candidate c = asCandidate(entry);
        return c == null ? null : c.getRate(column);
    }

    static Amount2 getStyleOf(Object entry, Column column) {
        Candidate c = asCandidate(entry);
        return c == null ? null : c.getRating(column);
    }

    static Amount getOffset(Object entry, Column column) {
        Candidate c = asCandidate(entry);
        return c == null ? null : c.getRange(column);
    }
}

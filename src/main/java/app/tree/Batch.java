/*
 * Holds one static current query, set by run and cleared by end; run replaces any query already
 * set, so nesting is not kept.
 */
package app.tree;

/**
 * Marks the query being solved while a candidate computes its values.
 */
final class Batch {
    private static Query current;

    static void run(Query query) {
        current = query;
    }

    static void end() {
        current = null;
    }
}

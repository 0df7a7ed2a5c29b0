/*
 * In one static call, clears an audit detail's helper caches and then invalidates its cache, in
 * that order.
 */
package app.tree;

/** Frees what a tree organiser's item holds for the old tree once the new one is committed. */
final class Detacher {

    static void detach(AuditDetail item) {
        item.clearHelperCaches();
        item.invalidateCache();
    }
}

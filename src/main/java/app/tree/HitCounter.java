package app.tree;

/**
 * Hit counts of the item trees; none are kept unless counting was switched on.
 */
final class HitCounter {
    private static int[] hits;

    static int[] getHits() {
        return hits;
    }
}

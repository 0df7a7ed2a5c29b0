package app.tree;

/**
 * Hit counts of the item trees; none are kept unless counting was switched on.
 */
final class HitCounter {
    private static int[] hits;

    private HitCounter() {
    }

    static int[] getHits() {
        return hits;
    }
}

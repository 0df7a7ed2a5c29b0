package app.tree;

/**
 * The levels of the item registry and the bounds of the master rating scale.
 */
public final class HelperLoader {
    private static final int LEVELS = 10;
    private static final double SCALE = 100.0;
    private static final double BASE = 10.0;

    /** The number of levels the item registry holds. */
    public static int count() {
        return LEVELS;
    }

    /** The upper bound of the master scale. */
    public static double getScale() {
        return SCALE;
    }

    /** The base value of the master scale. */
    public static double getBase() {
        return BASE;
    }

    /** The name of a level. */
    public static String labelFor(int level) {
        return MemberRegistry.nameOf(level);
    }
}

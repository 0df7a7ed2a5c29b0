/*
 * Maps Mode ordinals to 1, 2 or 3 for three constants and to 0 otherwise; an absent constant
 * leaves its slot at 0.
 */
package app.tree;

/**
 * Ordinal lookup for switches over {@link Mode}.
 */
class ModeMap {

    static final int[] indices = new int[Mode.values().length];

    static {
        try {
            indices[Mode.M.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[Mode.MA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[Mode.P.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

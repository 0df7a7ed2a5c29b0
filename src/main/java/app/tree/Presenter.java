/*
 * Holds one shared empty flag array, returned as the same instance on every call.
 */
package app.tree;

/**
 * Flow guard of the tree presenters: non-null, so every node is visited.
 */
final class Presenter {
    private static final int[] FLAGS = new int[0];

    static int[] flags() {
        return FLAGS;
    }
}

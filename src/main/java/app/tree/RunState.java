/*
 * Holds a static run mode that starts at 1, with a getter only.
 */
package app.tree;

/** Run mode read by the data series; a non-zero mode is the normal run (every value visited). */
final class RunState {

    private static int mode = 1;

    static int getMode() {
        return mode;
    }
}

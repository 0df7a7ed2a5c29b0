/*
 * Both accessors always return null, so readers get neither flags nor state.
 */
package app.tree;

/**
 * Guard holder read by the rule classes: no flags and no state while the program runs normally.
 */
public class ControlFlow {

    public static int[] flags() {
        return null;
    }

    public static String[] getState() {
        return null;
    }
}

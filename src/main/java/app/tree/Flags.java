/*
 * Static switches with fixed return values that trees and ratings read, plus one helper that sizes
 * and places a dialog. None of the values depend on state.
 */
package app.tree;

import javax.swing.JDialog;

/**
 * Flag holders and switches read by trees and ratings; their values are the ones of a normal run.
 */
public final class Flags {

    /** Flag holder: null while the program runs normally. */
    public static String[] get() {
        return null;
    }

    /** Whether ratings are computed quietly (without their thresholds): never in a normal run. */
    public static boolean isQuiet() {
        return false;
    }

    /** Non-zero: a tree node that loaded its children stops there. */
    public static int primary() {
        return 1;
    }

    /** Zero: tree nodes skip disabled, locked and repeated entries. */
    public static int secondary() {
        return 0;
    }

    /** Places a packed dialog over its owner, within the owner's screen. */
    public static void applyWindowFlags(JDialog dialog) {
        // The size is set first, so positioning and the on-screen move work with the final size;
        // the three Strings calls run in this order.
        dialog.setSize(Strings.scaledSize(dialog, 80, 80));
        Strings.positionWindow(dialog);
        Strings.moveOnScreen(dialog);
    }
}

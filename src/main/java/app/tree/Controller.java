/*
 * Contract for a window that the Refresh and Reset actions operate on. The static helpers forward
 * one-to-one to the instance methods, so a null owner fails with NullPointerException.
 */
package app.tree;

import java.awt.Component;

/** A window whose view can be refreshed and reset (the Refresh and Reset actions drive it). */
interface Controller {

    void refresh();

    void reset();

    /** Whether resetting throws away work, so that the user is asked first. */
    boolean isResetEnabled();

    Component getParentComponent();

    /**
     * Text of the prompt shown before a reset that would discard work.
     */
    String getConfirmMessage();

    static void refresh(Controller owner) {
        owner.refresh();
    }

    static void reset(Controller owner) {
        owner.reset();
    }

    static boolean isResetEnabled(Controller owner) {
        return owner.isResetEnabled();
    }

    static Component getParentComponent(Controller owner) {
        return owner.getParentComponent();
    }

    static String getConfirmMessage(Controller owner) {
        return owner.getConfirmMessage();
    }
}

/*
 * Describes a window that an action can check, question the user about and run. The static helpers
 * only forward to the instance methods of the given target.
 */
package app.tree;

import java.awt.Component;

/** A window with an action that may throw work away (the Guarded and Simple actions drive it). */
interface ActionTarget {

    /** Whether there is work the action would throw away, so that the user is asked first. */
    boolean canRun();

    Component getComponent();

    /** The title of the question put to the user; unless the user agrees, the action stops. */
    String getMessage();

    void execute();

    void activate();

    /**
     * The static forms let callers pass the target as an argument, and each one simply calls the
     * matching instance method.
     */
    static boolean canRun(ActionTarget owner) {
        return owner.canRun();
    }

    static Component getComponent(ActionTarget owner) {
        return owner.getComponent();
    }

    static String getMessage(ActionTarget owner) {
        return owner.getMessage();
    }

    static void execute(ActionTarget owner) {
        owner.execute();
    }

    static void activate(ActionTarget owner) {
        owner.activate();
    }
}

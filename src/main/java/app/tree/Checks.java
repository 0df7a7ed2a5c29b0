/*
 * Static checks that log a warning through Logger instead of throwing, so the caller decides
 * whether to go on. check, checkState, verify and allowChild all reach the log through warn.
 */
package app.tree;

import java.util.Map;

/**
 * Consistency checks of the model: a failed check is logged as a warning with its message, and the work goes on.
 */
public class Checks {

    /** Checks that the value is present. */
    public static void check(String message, Object value) {
        if (value == null)
            warn(message);
    }

    /** Checks that the condition holds. */
    public static void check(String message, boolean condition) {
        if (!condition)
            warn(message);
    }

    /** Checks that the object is in the state the caller needs. */
    public static void checkState(String message, boolean condition) {
        check(message, condition);
    }

    /** @return whether the condition holds, logging when it does not */
    public static boolean verify(String message, boolean condition) {
        check(message, condition);
        // The condition is returned so that the check can guard an if statement.
        return condition;
    }

    /** @return whether the map holds nothing to carry over (absent or empty) */
    public static boolean verify(String message, Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * @return whether the child may be put under the parent: not the parent itself nor one of its ancestors,
     * which would make a cycle
     */
    public static boolean allowChild(String message, Node3 child, Node3 parent) {
        // Walks up from the parent through getParent; meeting the child on the way, for example
        // when putting A under its own grandchild, refuses the move.
        for (Node3 node = parent; node != null; node = node.getParent()) {
            if (node == child) {
                warn(message);
                return false;
            }
        }
        return true;
    }

    public static void warn(String message) {
        // The single point where every failed check reaches the log.
        Logger.warn(message);
    }
}

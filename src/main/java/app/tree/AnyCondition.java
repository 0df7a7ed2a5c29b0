package app.tree;

/** The condition that holds for any target: an and-expression without terms. */
final class AnyCondition {

    /**
     * Returns a fresh ConditionAll on every call, never a shared one.
     */
    static Condition get() {
        return new ConditionAll();
    }
}

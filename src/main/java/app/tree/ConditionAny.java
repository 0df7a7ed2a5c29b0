/*
 * Or-list condition: anyOf returns true, so the first matching term decides the result.
 */
package app.tree;

/** The terms of an or-expression: one has to hold. */
public class ConditionAny extends CompositeCondition {
    public ConditionAny() {
        super();
    }

    @Override
    protected boolean anyOf() {
        return true;
    }
}

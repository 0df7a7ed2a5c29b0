/*
 * And-list condition: it keeps the inherited anyOf of false, so every term must match.
 */
package app.tree;

/** The terms of an and-expression: all have to hold. */
public class ConditionAll extends CompositeCondition {
    public ConditionAll() {
        super();
    }
}

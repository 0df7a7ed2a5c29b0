/*
 * Two-constant enum naming whether a filter keeps the items marked yes or the items marked no.
 */
package app.tree;

/** Which items a filter keeps: those with a yes, those with a no, or (both) all. */
public enum YesNo {
    YES, NO
}

/*
 * One-method contract: canModify answers whether the target's properties accept changes.
 */
package app.tree;

/** What the property viewer is opened on: it tells whether its properties may be changed. */
interface EditContext {

    boolean canModify();
}

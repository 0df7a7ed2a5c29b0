/*
 * Tells where a resolved level was found: on the node itself, in the phase before, or on a plane
 * below.
 */
package app.tree;

/** Where a resolved level was found: on the node itself, in the phase before, or on a plane below. */
public enum Placement {
    HERE, PHASE_BEFORE, PLANE_BELOW
}

/*
 * Immutable pair of a level and the placement it was found at; toString prints them as
 * level@placement, and a null part prints as "null".
 */
package app.tree;

/**
 * The level found for an item in a plane and phase, and where it was found.
 */
class Resolution {
    final ApiLevel level;
    final Placement placement;

    Resolution(ApiLevel level, Placement placement) {
        this.level = level;
        this.placement = placement;
    }

    @Override
    public String toString() {
        return this.level + "@" + this.placement;
    }
}

/*
 * Visibility states for an item; each label is the constant's name, except Dots, which shows as
 * three dots.
 */
package app.tree;

/**
 * The visibility state of an item in a view: set yes/no, switched on/off, manual, or shown as dots.
 */
public enum Visibility {
    YES, NO, ON, OFF, MANUAL, Dots;

    public String getLabel() { return this == Dots ? "..." : name(); }
    public String label() { return getLabel(); }
}

package app.tree;

/**
 * The state a profile is in.
 */
public enum ModeFlag {
    Unknown
}

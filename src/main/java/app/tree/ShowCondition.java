/*
 * Three constants with no behaviour of their own.
 */
package app.tree;

/**
 * When a {@link PlaceholderLabel} shows its text.
 */
enum ShowCondition {
    ALWAYS, FOCUS_GAINED, FOCUS_LOST
}

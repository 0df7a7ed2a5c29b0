package app.tree;

/**
 * Marks the constructors of the fixed percentages that {@link Percentage} creates.
 */
final class PercentageAccess {
}

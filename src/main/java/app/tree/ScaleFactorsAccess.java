package app.tree;

/**
 * Marker that lets code outside {@link ScaleFactors} reach its private constructor.
 */
final class ScaleFactorsAccess {
}

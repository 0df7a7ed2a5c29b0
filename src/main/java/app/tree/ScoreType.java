/*
 * SampledWeights.store puts RISK scores into its weights array.
 */
package app.tree;

/**
 * What a sampled score stands for: the value (handle) of a column, or its risk weight.
 */
enum ScoreType {

    RISK
}

/*
 * Filter contract: accepts says whether a parsed ConfigNode is kept.
 */
package app.tree;

/**
 * Decides whether a parsed value is kept.
 */
public interface ValueMatcher {

    boolean accepts(ConfigNode node);
}

/*
 * Rule.getKind gives LEVEL for text with a colon after its first character.
 */
package app.tree;

/** Kind of a rule of a topic node. */
public enum RuleKind {
    TEXT, LEVEL
}

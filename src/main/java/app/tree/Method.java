package app.tree;

/**
 * The methods a rule set can be tagged with.
 */
public enum Method {
    NIST, PILAR
}

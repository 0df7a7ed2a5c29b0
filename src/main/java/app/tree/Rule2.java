/*
 * Holds the name of one rule of a rule set.
 */
package app.tree;

/**
 * A named rule of a rule set.
 */
class Rule2 {
    private final String name;

    Rule2(String name) {
        this.name = name;
    }
}

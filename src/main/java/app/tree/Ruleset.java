/*
 * of gives DEFAULT for a null model and ENS_2022 for any other.
 */
package app.tree;

/**
 * The rule set a model is rated by; the pilar columns use their own.
 */
enum Ruleset {
    DEFAULT,
    ENS_2022,
    PILAR;

    static Ruleset of(Object model) {
        return model == null ? DEFAULT : ENS_2022;
    }
}

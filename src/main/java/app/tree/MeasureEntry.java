/*
 * Holds an ability, an account and a weight in final fields, set once by the constructor.
 */
package app.tree;

/**
 * A scored entry of a profile that lies under a given root, with the weight it is counted by.
 */
class MeasureEntry {
    private final Ability ability;
    private final Account account;
    private final double weight;

    MeasureEntry(Ability ability, Account account, double weight) {
        this.ability = ability;
        this.account = account;
        this.weight = weight;
    }
}

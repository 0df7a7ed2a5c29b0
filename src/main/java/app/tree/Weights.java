/*
 * Tells whether an effect is present and carries a weight strictly above zero, so a zero or
 * negative weight counts as absent.
 */
package app.tree;

/** Tests on the weights of effects. */
public class Weights {

    /** Whether the effect is there and weighs more than nothing. */
    public static boolean hasPositiveWeight(Effect effect) {
        return !Effect.isNoneOrNull(effect) && effect.getWeight() > 0.0;
    }
}

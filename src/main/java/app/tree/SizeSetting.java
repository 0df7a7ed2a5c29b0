/*
 * Builds Amount values: a handle from the profile's additive bonus, and a scaled copy of an
 * amount.
 */
package app.tree;

/**
 * The handle of a candidate: taken from its modifier's additive bonus, and scaled by a solved
 * share.
 */
final class SizeSetting {

    static Amount create(Session session, Binding2 profile) {
        AdditiveBonus bonus = profile == null ? null : profile.getSource();
        // A missing profile or bonus gives 0.0. Otherwise the bonus's ordinal is the amount, so
        // ordinal 2 gives 2.0.
        return Amount.of(session, bonus == null ? 0.0 : bonus.ordinal());
    }

    static Amount withScale(Amount base, double factor) {
        // The scaled amount carries no session.
        return Amount.of(null, base.getValue() * factor);
    }
}

/*
 * Turns a profile's converter level into a Scale by its ordinal, and multiplies a scale by a
 * factor.
 */
package app.tree;

/**
 * The stat scale of a candidate: taken from its modifier's percentage level, and scaled by a solved
 * share.
 */
final class Lookup {

    static Scale fromProfile(Binding2 profile) {
        Level level = profile == null ? null : profile.getConverter();
        // A missing profile or converter counts as 1.0; otherwise the ordinal is used, so the
        // third constant gives 2.0 and scaleBy of that with 0.5 gives 1.0.
        return Scale.forValue(level == null ? 1.0 : level.ordinal());
    }

    static Scale scaleBy(Scale base, double factor) {
        return Scale.forValue(base.getValue() * factor);
    }
}

/*
 * Forwards the release check to Compat.isAtLeast with the given major and minor numbers.
 */
package app.tree;

/** Which features the program's release has: a feature of release major.minor is active from that release on. */
final class AppState {

    static boolean isActive(int major, int minor) {
        return Compat.isAtLeast(major, minor);
    }
}

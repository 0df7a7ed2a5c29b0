/*
 * Flushes the Logger so that pending output is written before parts are combined.
 */
package app.tree;

/**
 * Brings pending work to an end before a combined view is built from its parts.
 */
final class Lifecycle {

    static void finishUp() {
        Logger.flush();
    }
}

/*
 * Global tracing level, zero by default, and a pass-through to Logger.
 */
package app.tree;

/**
 * How much database tracing is written: above 1, each statement is traced to the log.
 */
final class Debug {
    static int level;

    static void trace(String text) {
        Logger.trace(text);
    }
}

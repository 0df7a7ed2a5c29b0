/*
 * Three entry points that all log the given name as a warning with a null first argument; they
 * differ only in their names.
 */
package app.tree;

/**
 * Logs the names a setting refers to that resolve to nothing.
 */
public class ConfigLogger {

    public static void logMissing(String name) {
        Logger.warn(null, (Object) name);
    }

    public static void logNotFound(String name) {
        Logger.warn(null, (Object) name);
    }

    public static void logMissingSpec(String name) {
        Logger.warn(null, (Object) name);
    }
}

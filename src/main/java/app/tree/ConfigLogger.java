package app.tree;

/**
 * Logs the names a setting refers to that resolve to nothing.
 */
public class ConfigLogger {

    public static void logMissing(String name) {
        Logger.warn("unknown name in settings: {0}", (Object) name);
    }

    public static void logNotFound(String name) {
        Logger.warn("no tag of that name: {0}", (Object) name);
    }

    public static void logMissingSpec(String name) {
        Logger.warn("no column of that name in range: {0}", (Object) name);
    }
}

/*
 * Static front over one java.util.logging logger named app.tree. Every public method picks a level
 * and hands its text to one of two write methods. Messages with arguments go through render, which
 * fills "{}" places in order; a Throwable given as the last argument is also attached to the
 * record. A Throwable alone is logged with its string form as the message. Levels run from FINEST
 * for trace calls to SEVERE for errors, and which of them appear depends on the logging
 * configuration.
 */
package app.tree;

import java.util.logging.Level;

/**
 * Diagnostic log of the program, written through java.util.logging.
 * Messages take their arguments in "{}" places; arguments left over are appended.
 */
public final class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("app.tree");

    // Flag holders: null while the program runs normally.
    public static String flag() {
        return null;
    }

    public static String getDetail() {
        return null;
    }

    public static String getCurrentName() {
        return null;
    }

    public static String getLastMessage() {
        return null;
    }

    /**
     * Scanning resumes after each inserted text, so a "{}" inside an argument is never filled:
     * render("a {} b {}", "{}", 2) gives "a {} b 2". Arguments without a place are appended after
     * a space, so render("x", 1, 2) gives "x 1 2".
     */
    static String render(String message, Object... args) {
        // String.valueOf turns a null message into the text null instead of failing.
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        int from = 0;
        for (Object arg : args) {
            int at = sb.indexOf("{}", from);
            String text = String.valueOf(arg);
            if (at < 0) {
                sb.append(' ').append(text);
                // Once an argument has been appended, the scan starts at the end, so every later
                // argument is appended as well.
                from = sb.length();
            } else {
                sb.replace(at, at + 2, text);
                from = at + text.length();
            }
        }
        return sb.toString();
    }

    private static void write(Level level, String message, Object... args) {
        // Checking the level first skips rendering for messages that would be dropped anyway.
        if (!LOG.isLoggable(level))
            return;
        // The throwable stays in args, so it is rendered into the text as well as passed as the
        // record's thrown value.
        Throwable thrown = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        LOG.log(level, render(message, args), thrown);
    }

    private static void write(Level level, Throwable e) {
        LOG.log(level, String.valueOf(e), e);
    }

    public static void log(Object message) {
        // A Throwable passed as a plain message is logged with its stack trace; anything else is
        // logged by its string form.
        if (message instanceof Throwable)
            write(Level.FINE, (Throwable) message);
        else
            write(Level.FINE, String.valueOf(message));
    }

    public static void log(String message, Object arg) {
        write(Level.FINE, message, arg);
    }

    public static void log(String message, Object... args) {
        write(Level.FINE, message, args);
    }

    public static void debug(String message, Object arg) {
        write(Level.FINER, message, arg);
    }

    public static void debug(String message, Object... args) {
        write(Level.FINER, message, args);
    }

    public static void trace(String message, Object arg) {
        write(Level.FINEST, message, arg);
    }

    public static void trace(String message, Object... args) {
        write(Level.FINEST, message, args);
    }

    public static void traceError(Throwable e) {
        write(Level.FINEST, e);
    }

    public static void info(String message) {
        write(Level.INFO, message);
    }

    public static void warn(String message) {
        write(Level.WARNING, message);
    }

    public static void warn(String message, Object arg) {
        write(Level.WARNING, message, arg);
    }

    public static void warn(String message, Object... args) {
        write(Level.WARNING, message, args);
    }

    public static void warnUnsupported() {
        // Index 0 is this method, so index 1 is the caller whose location is logged. A virtual
        // machine may omit frames, hence the length check and the null fallback.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement at = trace.length > 1 ? trace[1] : null;
        write(Level.WARNING, String.valueOf(at));
    }

    public static void error(String message) {
        write(Level.SEVERE, message);
    }

    public static void error(Throwable e) {
        write(Level.SEVERE, e);
    }

    public static void logError(Throwable e) {
        write(Level.SEVERE, e);
    }

    public static void logException(Throwable e) {
        write(Level.WARNING, e);
    }

    public static void record(Throwable e) {
        write(Level.WARNING, e);
    }

    public static void record(String message, Object arg) {
        write(Level.FINE, message, arg);
    }

    public static void report(String message) {
        write(Level.WARNING, message);
    }

    public static void report(String message, Object... args) {
        write(Level.WARNING, message, args);
    }

    public static void reportValue(String label, String value) {
        // The label serves as the format: reportValue("size", "3") gives "size 3", or fills the
        // label's "{}" if it has one.
        write(Level.FINE, label, value);
    }

    public static void logValue(String label, String value) {
        write(Level.FINE, label, value);
    }

    public static void logFlag(String label, boolean value) {
        write(Level.FINE, label, value);
    }

    public static void logClass(String message, Class<?> type) {
        // Logs the fully qualified type name, not the Class object's string form with its class or
        // interface prefix.
        write(Level.FINE, message, type.getName());
    }

    public static void logDetail(String message, Class<?> type) {
        write(Level.FINER, message, type.getName());
    }

    public static void logMessage(String message) {
        write(Level.INFO, message);
    }

    public static void logMessage(String message, String arg) {
        write(Level.INFO, message, arg);
    }

    public static void logTriple(String message, String first, String second) {
        write(Level.FINE, message, first, second);
    }

    public static void logText(String text) {
        write(Level.INFO, text);
    }

    public static void logWithLocation(String message, String className, String methodName, int line) {
        // The location is rendered as class.method:line, for example "Foo.bar:12", and fills the
        // message's "{}" or is appended after it.
        write(Level.WARNING, message, className + "." + methodName + ":" + line);
    }

    public static void notifyChanged() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Logs the caller's stack frame at FINEST, the same way warnUnsupported does at WARNING.
        write(Level.FINEST, String.valueOf(trace.length > 1 ? trace[1] : null));
    }

    public static void flush() {
        // Flushes this logger's handlers and then the root logger's, since records also reach the
        // root handlers through parent handling by default.
        for (java.util.logging.Handler handler : LOG.getHandlers())
            handler.flush();
        for (java.util.logging.Handler handler : java.util.logging.Logger.getLogger("").getHandlers())
            handler.flush();
    }
}

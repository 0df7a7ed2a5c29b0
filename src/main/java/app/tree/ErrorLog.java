/*
 * Static error logger whose methods funnel into record, which builds the message text, stores it
 * as lastMessage, writes it with the title to the application log and then logs the throwable's
 * trace. record and lastMessage share the class lock, so a reader never sees a message half-built.
 */
package app.tree;

/**
 * Records errors in the application log and keeps the text of the last one for the dialog that shows it.
 */
public final class ErrorLog {
    private static String lastMessage;

    /** The text of the last recorded error. */
    public static synchronized String lastMessage() {
        return lastMessage;
    }

    /**
     * Records an error: its message (with the context objects) goes to the application log and becomes the
     * last message; the stack trace goes to the diagnostic log.
     */
    public static synchronized void record(Throwable t, String title, String message, Object... context) {
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        // Null context items are skipped and each other item goes on its own line. Example:
        // message "Failed" with context "a", null, "b" becomes "Failed\na\nb".
        for (Object item : context)
            if (item != null)
                text.append('\n').append(item);
        lastMessage = text.toString();
        AppLogger.logFormatted(LogLevel.ERROR, "%s: %s%n", title, lastMessage);
        if (t != null)
            Logger.logException(t);
    }

    public static void log(Exception e) {
        // A null exception message becomes the text "null" through String.valueOf.
        record(e, e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
    }

    public static void log(Exception e, String title) {
        record(e, title, String.valueOf(e.getMessage()));
    }

    public static void report(Exception e, String title, String message, Object context) {
        record(e, title, message != null ? message : String.valueOf(e.getMessage()), context);
    }

    /** Writes a line to the application log. */
    public static void write(String message) {
        // write bypasses record, so it leaves lastMessage unchanged and logs no trace.
        AppLogger.logLine(LogLevel.ERROR, message);
    }
}

/*
 * Logs the subject at INFO level, prefixed by the event and a space when the event is not null.
 */
package app.tree;

/** Records an event of the template run in the application log. */
public class EventLog {

    public static void record(String event, Object subject) {
        AppLogger.logLine(LogLevel.INFO, (event == null ? "" : event + " ") + subject);
    }
}

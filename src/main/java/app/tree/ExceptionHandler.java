/*
 * Hands the exception to Logger.logException and returns, so the caller goes on.
 */
package app.tree;

/**
 * Handles an exception a document's marker file caused: the document stays usable, the problem is logged.
 */
public class ExceptionHandler {

    public static void wrapException(Exception e) {
        Logger.logException(e);
    }
}

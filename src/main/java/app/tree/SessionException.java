package app.tree;

/** Thrown when a project file does not fit the running session. */
public class SessionException extends Exception {
}

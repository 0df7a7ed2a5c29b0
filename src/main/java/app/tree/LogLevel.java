/*
 * LogTableModel colours ERROR red, WARNING orange and any other kind grey.
 */
package app.tree;

/**
 * Kinds of application log messages, most severe first.
 */
public enum LogLevel {
    ERROR, WARNING, INFO
}

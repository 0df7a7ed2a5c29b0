/*
 * Three report filters with no fields or behaviour.
 */
package app.tree;

/**
 * Which entries the countermeasures report ({@link ReportBuilder3}) lists: all, those below a chosen level,
 * or those below their target.
 */
enum DisplayMode {
    ALL, BELOW_LX, BELOW_TARGET
}

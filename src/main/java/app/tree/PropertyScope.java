/*
 * current holds no state and returns null on every call.
 */
package app.tree;

/**
 * The scope that limits which setting properties are handed on: none while the program runs normally,
 * so every property is handed on.
 */
final class PropertyScope {

    static String current() {
        return null;
    }
}

/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package app.tree;

class EmptyMarker {}

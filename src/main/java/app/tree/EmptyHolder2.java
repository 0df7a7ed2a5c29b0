/*
 * Package-private class with no members, holding no state or behaviour.
 */
package app.tree;

class EmptyHolder2 {
}

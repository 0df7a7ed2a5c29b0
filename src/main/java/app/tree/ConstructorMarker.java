/*
 * An empty class used as a constructor parameter type; the drawing items pass null for it.
 */
package app.tree;

class ConstructorMarker {

}

/*
 * Empty marker type that gives a constructor a distinct signature; callers pass null.
 */
package app.tree;

class ConstructorAccessMarker {
}

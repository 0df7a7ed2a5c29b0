/*
 * Lets the analysis panel ask a result for the map node it belongs to.
 */
package app.tree;

/** A result the analysis panel is about: it may belong to a feature (a map node). */
interface ResultNode {

    MapNode getFeature();
}

/*
 * Empty package-private class whose instances are required by the SelectionSyncListener
 * constructor.
 */
package app.tree;

class AccessMarker {}

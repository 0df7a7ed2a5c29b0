/*
 * Empty class; RunningPair accepts one in a constructor but never reads it.
 */
package app.tree;

class EmptyHolder3 {

}

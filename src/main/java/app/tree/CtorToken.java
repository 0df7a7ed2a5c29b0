/*
 * Empty marker type that only fills the extra constructor parameter of the bounds classes.
 */
package app.tree;

class CtorToken {

}

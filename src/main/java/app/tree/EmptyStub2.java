/*
 * Empty package-private class with no fields, constructors or methods.
 */
package app.tree;

class EmptyStub2 {

}

/*
 * Declares an empty public class with no fields or methods.
 */
package app.tree;

public class Placeholder3 {


}

/*
 * A test on a Node; ConfigLoader.loadFiltered passes a map of these to BlockParser.
 */
package app.tree;

public interface NodeFilter {

    boolean accept(Node node);
}

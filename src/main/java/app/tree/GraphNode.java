/*
 * Two read-only queries, whether the node is the root and its name, so a path can be reported.
 */
package app.tree;

/**
 * A node of a graph whose paths the application log reports.
 */
public interface GraphNode {
    boolean isRootNode();

    String getNodeName();
}

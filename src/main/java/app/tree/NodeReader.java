/*
 * Copies the template node's value unchanged into the report context's text output when write is
 * called.
 */
package app.tree;

/** Writes the text of a template node as it stands. */
public class NodeReader {

    private final ReportContext context;
    private final Node node;

    public NodeReader(ReportContext context, Node node) {
        this.context = context;
        this.node = node;
    }

    public void write() {
        context.writeText(node.getValue());
    }
}

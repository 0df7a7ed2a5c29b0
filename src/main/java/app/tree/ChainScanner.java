/*
 * A LoopScanner bound to Node3 that passes the report context and the element class up to its
 * base.
 */
package app.tree;

/** The chains of items that a loop tag of a template runs over. */
public class ChainScanner extends LoopScanner<Node3> {

    public ChainScanner(ReportContext context) {
        super(context, Node3.class);
    }
}

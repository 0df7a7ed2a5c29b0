/*
 * Loop scanner bound to the Element values of a report context.
 */
package app.tree;

/** The elements that a loop tag of a template runs over. */
public class ElementScanner extends LoopScanner<Element> {

    public ElementScanner(ReportContext context) {
        super(context, Element.class);
    }
}

/*
 * Asks the context for an item bound under the current source key. Only when one exists does it
 * write the current section's value as text.
 */
package app.tree;

/** Writes the tag's text only where the enclosing loop bound an item under the tag's source name. */
public class OptionalWriter {

    private final ReportContext context;

    public OptionalWriter(ReportContext context) {
        this.context = context;
    }

    public void write() {
        if (context.getBound(context.getSourceKey()) != null) {
            context.writeText(context.getSection().getValue());
        }
    }
}

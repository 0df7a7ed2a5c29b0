/*
 * A StyledSink that builds the HTML of one paragraph. Plain text is escaped and appended, and
 * styled text is escaped and wrapped in b and i tags. toString returns the built markup, while the
 * attributes stay with the block for the caller.
 */
package app.tree;

/** A paragraph of an HTML document being filled: its attributes and its text, escaped, styled runs in b and i. */
public class ParagraphBlock implements StyledSink {

    private final ParaFormat attributes;
    final StringBuilder content = new StringBuilder();

    public ParagraphBlock(ParaFormat attributes) {
        this.attributes = attributes;
    }

    @Override
    public void writeText(String text) {
        content.append(HtmlWriter.escapeText(text));
    }

    @Override
    public void writeStyled(String text, TextStyle3 style) {
        // Tags close in the reverse order they opened, so bold italic text nests as b, i ... /i,
        // /b. A style with neither flag appends the text unwrapped.
        String open = (style.isBold() ? "<b>" : "") + (style.isItalic() ? "<i>" : "");
        String close = (style.isItalic() ? "</i>" : "") + (style.isBold() ? "</b>" : "");
        content.append(open).append(HtmlWriter.escapeText(text)).append(close);
    }

    @Override
    public ParaFormat getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return content.toString();
    }
}

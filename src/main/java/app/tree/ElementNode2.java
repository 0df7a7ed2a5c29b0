/*
 * Paragraph block that writes into the inherited content buffer: plain text is escaped with
 * HtmlOutput.escapeText, and a styled run is wrapped in braces with its bold and italic switches
 * in front.
 */
package app.tree;

/**
 * A paragraph of a rich-text document being filled: its attributes and its text, escaped,
 * with styled runs in braces that switch bold and italic on.
 */
public class ElementNode2 extends ParagraphBlock {

    public ElementNode2(ParaFormat attributes) {
        super(attributes);
    }

    @Override
    public void writeText(String text) {
        content.append(HtmlOutput.escapeText(text));
    }

    @Override
    public void writeStyled(String text, TextStyle3 style) {
        // Example: bold and italic "x" gives {\b\i x}, plain style gives { x}; the space keeps the
        // switches apart from the text.
        content.append('{');
        if (style.isBold()) content.append("\\b");
        if (style.isItalic()) content.append("\\i");
        content.append(' ').append(HtmlOutput.escapeText(text)).append('}');
    }
}

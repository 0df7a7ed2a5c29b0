/*
 * Drives one fixed sequence of Emitter calls through two writers and checks the text they produce.
 * drive builds the writer on a StringWriter, runs every step the report writers use from headers
 * to finish, and returns all the text written. The rich-text test checks that braces in the input
 * never appear raw and that the document ends with a closing brace. The HTML test checks that the
 * markup characters in a heading never reach the text unchanged.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** The Emitter steps the report writers call, each reaching the rich-text (HtmlOutput) and HTML (HtmlWriter) writer. */
class TemplateEmitterTest {

    /**
     * make takes a PrintWriter, so any writer constructor with that parameter fits, as
     * HtmlOutput::new and HtmlWriter::new do.
     */
    private static String drive(java.util.function.Function<PrintWriter, Emitter> make) {
        StringWriter buf = new StringWriter();
        Emitter out = make.apply(new PrintWriter(buf));
        out.writeHeader("Left {L}", "Centre", "Right");
        out.writeDate("Foot", "", "Page");
        out.writeHeader("Doc title");
        out.writeHeading(1, "Intro {one}");
        out.writeHeading(2, "Sub <two> & more");
        out.writeText("plain body");
        out.writeItem(1.0, "indented item");
        out.setLevel(3);
        out.endParagraph();
        out.writeLabel("cell-a");
        out.writeLabel("cell-b");
        out.writeSpan("Bc", "cell-c");
        out.horizontalRule();
        out.beginParagraph();
        out.endRow();
        // finish comes last, so the closing brace the rich-text test looks for has to be the final
        // output.
        out.finish();
        return buf.toString();
    }

    @Test
    void richTextWriterEscapesBracesAndClosesTheDocument() {
        String rtf = drive(HtmlOutput::new);
        // "{one}" must not appear as written, because a raw brace in rich text would open a group;
        // the word before it must still be there.
        assertTrue(rtf.contains("Intro ") && !rtf.contains("{one}"), rtf);
        assertTrue(rtf.contains("Left ") && !rtf.contains("{L}"), rtf);
        assertTrue(rtf.contains("plain body"));
        assertTrue(rtf.contains("indented item"));
        assertTrue(rtf.contains("cell-a") && rtf.contains("cell-b") && rtf.contains("cell-c"));
        assertTrue(rtf.trim().endsWith("}"));
    }

    @Test
    void htmlWriterKeepsMarkupCharactersOutOfTheText() {
        String html = drive(HtmlWriter::new);
        assertTrue(html.contains("plain body"), html);
        assertTrue(html.contains("indented item"));
        assertTrue(html.contains("cell-a") && html.contains("cell-b") && html.contains("cell-c"));
        // The angle brackets and the bare ampersand of the second heading must be replaced, in
        // whatever form the writer uses.
        assertFalse(html.contains("<two>"));
        assertFalse(html.contains("& more"));
    }
}

/*
 * Checks TableImporter on a findings table whose columns it does not find, and checks CsvReader's
 * field splitting on its own. The importer runs twice, through loadWithGraph and then load, each
 * after an answer is queued to close the dialog it may show. Afterwards the session's lifecycle is
 * asked for the finding text, and the topic is checked for items.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/**
 * A CSV table of findings loaded into a topic, as OpenDocumentAction loads it. The header
 * names the importer looks for are hidden: no column is found, so no finding is set.
 */
class ImportsFindingsTest {
    @Test
    void aTableWhoseColumnsAreNotFoundSetsNoFinding() throws Exception {
        Session session = new Session(null, false, null);
        Topic topic = new Topic(session, "Findings");
        AuditDetail server = session.getSourceRegistry().addNode("Mail server", "");
        Column column = new Column("Risk", "Risk", session);
        // The first field holds a quoted comma and the last one doubled quotes; lines end with
        // CRLF.
        String csv = "Entry,Source,Category,Finding\r\n\"A, b\",Mail server,Risk,\"says \"\"open\"\"\"\r\n";
        SwingAnswers.answer(JDialog::dispose); // the error shown where there is a screen
        new TableImporter(session, new StringReader(csv)).loadWithGraph(topic);
        // Each import gets its own queued answer.
        SwingAnswers.answer(JDialog::dispose);
        new TableImporter(session, new StringReader(csv)).load();
        // resolveText gives an empty string, not null, when no finding is set for the source,
        // entry and column.
        assertEquals("", session.getLifecycle().resolveText(server, topic.getEntry("A, b"), column));
        assertEquals(0, topic.getItems().size());
    }

    @Test
    void csvRowsKeepQuotedSeparatorsQuotesAndLineBreaks() {
        // The input starts with a byte order mark and uses ; as its separator; its line breaks are
        // a CRLF, an LF inside quotes, and a lone CR.
        CsvReader csv = new CsvReader(new StringReader("\uFEFFa;\"b;c\";\"say \"\"hi\"\"\"\r\n\"two\nlines\";;\rlast"), ';');
        assertEquals(3, csv.size());
        // The byte order mark is dropped, so the first field is just a.
        assertEquals("a", csv.getField(0));
        assertEquals("b;c", csv.getField(1));
        assertEquals("say \"hi\"", csv.getField(2));
        // An index past the row's three fields gives an empty string.
        assertEquals("", csv.getField(5));
        assertTrue(csv.advance());
        assertEquals("two\nlines", csv.getField(0));
        // The row "two\nlines";; has three fields, the last two empty.
        assertEquals(3, csv.size());
        assertTrue(csv.advance());
        assertEquals("last", csv.getField(0));
        // Once advance returns false, size is 0.
        assertFalse(csv.advance());
        assertEquals(0, csv.size());
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FileDocument.save asks for the new document's passwords (left empty: saved plain)
 * and writes the session as XML through TagWriter and ReportWriter2 (each channel's entries, even a lone one);
 * saveTo writes the backup copy.
 */
class DocsSaveDocumentTest {

    @Test
    void saveWritesTheSessionAsXml(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        session.getChannel(Category3.LOG).addEntry(new SlotEntry(Category3.LOG, session, "Only log", ""));
        File file = dir.resolve("doc.xml").toFile();
        SwingAnswers.answer(d -> SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));

        assertTrue(new FileDocument(file).save(session, null));
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.trim().startsWith("<") && xml.contains("Only log"), xml); // a channel's only entry is kept

        File copy = dir.resolve("copy.xml").toFile();
        new FileDocument(copy).saveTo(session);
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).trim().startsWith("<"));
    }

    @Test
    void saveAsAsksBeforeOverwritingAndNoChoosesAgain(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File existing = Files.createFile(dir.resolve("old.xml")).toFile();
        File other = dir.resolve("new.xml").toFile();
        SwingAnswers.answer(chooser -> {
            SwingAnswers.answer(prompt -> {
                SwingAnswers.answer(again -> DocsFileChoosersTest.approve(again, other));
                SwingAnswers.all(prompt, JOptionPane.class).get(0).setValue(JOptionPane.NO_OPTION);
            });
            DocsFileChoosersTest.approve(chooser, existing);
        });
        Document2 doc = new FileDialogs().openNamedSource(0, "old", null);
        assertEquals(other, ((FileDocument) doc).getFile());
    }

    @Test
    void anOpenedEncryptedDocumentIsSavedEncryptedWithoutAsking(@TempDir Path dir) throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless(), "asks on the console");
        File file = DocsEncryptedFileTest.encrypted(dir, "pw", "<doc/>");
        DocsPasswordsTest.console("pw\n", () -> {
            FileDocument doc = new FileDocument(file);
            assertTrue(doc.save(new Session(doc, false, null), null));
        });
        EncryptedFile saved = new EncryptedFile(file, "pw".toCharArray(), 0);
        String xml = DocsEncryptedFileTest.read(saved);
        assertTrue(saved.isEncrypted());
        assertTrue(xml.trim().startsWith("<") && !xml.contains("<doc/>"), "the session written anew");
    }
}

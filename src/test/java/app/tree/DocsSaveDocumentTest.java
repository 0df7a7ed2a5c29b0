package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Docs job 2: FileDocument.save asks for the new document's passwords (left empty: saved plain)
 * and writes the session as XML through TagWriter and ReportWriter2; saveTo writes the backup copy.
 */
class DocsSaveDocumentTest {

    @Test
    void saveWritesTheSessionAsXml(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        File file = dir.resolve("doc.xml").toFile();
        SwingAnswers.answer(d -> SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));

        assertTrue(new FileDocument(file).save(session, null));
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.trim().startsWith("<"), xml);

        File copy = dir.resolve("copy.xml").toFile();
        new FileDocument(copy).saveTo(session);
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).trim().startsWith("<"));
    }

    private static void approve(javax.swing.JDialog d, File file) {
        JFileChooser fc = SwingAnswers.all(d, JFileChooser.class).get(0);
        fc.setSelectedFile(file);
        fc.approveSelection();
    }

    @Test
    void saveAsAsksBeforeOverwritingAndNoChoosesAgain(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File existing = Files.createFile(dir.resolve("old.xml")).toFile();
        File other = dir.resolve("new.xml").toFile();
        SwingAnswers.answer(chooser -> {
            SwingAnswers.answer(prompt -> {
                SwingAnswers.answer(again -> approve(again, other));
                SwingAnswers.all(prompt, JOptionPane.class).get(0).setValue(JOptionPane.NO_OPTION);
            });
            approve(chooser, existing);
        });
        Document2 doc = new FileDialogs().openNamedSource(0, "old", null);
        assertEquals(other, ((FileDocument) doc).getFile());
    }

    @Test
    void anOpenedEncryptedDocumentIsSavedEncryptedWithoutAsking(@TempDir Path dir) throws Exception {
        assumeTrue(GraphicsEnvironment.isHeadless(), "asks on the console");
        File file = dir.resolve("doc.xml").toFile();
        try (OutputStream out = new EncryptedFile(file, "pw".toCharArray(), 0).openOutput(null)) {
            out.write("<doc/>".getBytes(StandardCharsets.UTF_8));
        }
        InputStream stdin = System.in;
        try {
            System.setIn(new ByteArrayInputStream("pw\n".getBytes(StandardCharsets.UTF_8)));
            FileDocument doc = new FileDocument(file);
            Session session = new Session(doc, false, null);
            assertTrue(doc.save(session, null));
        } finally {
            System.setIn(stdin);
        }
        EncryptedFile saved = new EncryptedFile(file, "pw".toCharArray(), 0);
        String xml;
        try (InputStream in = saved.openInput(null)) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(saved.isEncrypted());
        assertTrue(xml.trim().startsWith("<") && !xml.contains("<doc/>"), "the session written anew");
    }
}

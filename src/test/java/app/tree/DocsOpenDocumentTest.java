package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An encrypted project document opens as MainWindow2.openSource does it: chooseOpenMode
 * takes the document (lock file beside it), then a new Session reads it through FileDocument.load,
 * EncryptedFile (asking for the password: console, headless; no answer stops the opening), ConfigLoader
 * and ConfigLoader2. A plain document opens editable.
 */
class DocsOpenDocumentTest {

    @Test
    void encryptedDocumentOpensIntoANewSession(@TempDir Path dir) throws Throwable {
        assumeTrue(java.awt.GraphicsEnvironment.isHeadless(), "asks on the console");
        File file = DocsEncryptedFileTest.encrypted(dir, "pw", "<doc a=\"1\">text</doc>");
        FileDocument doc = new FileDocument(file);
        assertEquals(2, doc.chooseOpenMode("open", null));
        assertEquals(2, dir.toFile().listFiles().length, "lock file written beside the document");

        DocsPasswordsTest.console("", () -> assertThrows(ConfigSecurityException.class, () -> new Session(doc, false, null)));
        DocsPasswordsTest.console("pw\n", () -> {
            FileDocument again = new FileDocument(file);
            Session session = new Session(again, false, null);
            assertSame(again, session.getOwner());
            assertTrue(again.isModified(), "read as an encrypted document");
            assertFalse(Session.isEditable(session), "an encrypted document opens restricted");
            assertTrue(again.load(new Session(null, false, null), false, null), "read through ConfigLoader2");
        });

        doc.deleteMarker(null);
        assertEquals(1, dir.toFile().listFiles().length, "lock file removed");
    }

    @Test
    void plainDocumentOpensEditable(@TempDir Path dir) throws Exception {
        File file = dir.resolve("plain.xml").toFile();
        java.nio.file.Files.write(file.toPath(), "<doc>text</doc>".getBytes(StandardCharsets.UTF_8));
        FileDocument doc = new FileDocument(file);
        Session session = new Session(null, false, null);
        assertTrue(doc.load(session, false, null));
        assertFalse(doc.isModified());
        assertTrue(Session.isEditable(session));
    }
}

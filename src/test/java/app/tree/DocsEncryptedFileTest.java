/*
 * Round-trips text through EncryptedFile with and without a password, and checks that a truncated
 * encrypted file is refused both when opened directly and when a Session loads it. The encrypted
 * and read helpers are shared with other document tests.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A document file written encrypted through EncryptedFile reads back as it was. */
class DocsEncryptedFileTest {

    /** A document file holding text, written encrypted with password, as the other docs jobs open it. */
    static File encrypted(Path dir, String password, String text) throws Exception {
        File file = dir.resolve("doc.xml").toFile();
        // try-with-resources closes the stream before returning, so everything written reaches the
        // file.
        try (OutputStream out = new EncryptedFile(file, password.toCharArray(), 0).openOutput(null)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** The text that file reads as, in UTF-8. */
    static String read(EncryptedFile file) throws Exception {
        try (InputStream in = file.openInput(null)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void encryptedFileRoundTrip(@TempDir Path dir) throws Exception {
        // Repeated 40 times over many lines with a non-ASCII character, so the round trip covers
        // multibyte UTF-8.
        String text = "<doc name=\"x\">ä text</doc>\n".repeat(40);
        File file = encrypted(dir, "s3cret", text);
        // ISO-8859-1 maps each byte to one char, so the raw file can be searched as a string
        // without decoding errors.
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(raw.contains("<doc"), "content is stored encrypted");

        EncryptedFile reader = new EncryptedFile(file, "s3cret".toCharArray(), 0);
        assertEquals(text, read(reader));
        // After reading, the reader reports the file as encrypted.
        assertTrue(reader.isEncrypted());
    }

    @Test
    void plainFileReadsAsItIs(@TempDir Path dir) throws Exception {
        File file = dir.resolve("plain.xml").toFile();
        byte[] data = "<doc/>".getBytes(StandardCharsets.UTF_8);
        // The cast picks the char[] constructor; a null password writes the bytes unchanged.
        try (OutputStream out = new EncryptedFile(file, (char[]) null, 0).openOutput(null)) {
            out.write(data);
        }
        // Without a password the bytes on disk match the data exactly.
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        EncryptedFile reader = new EncryptedFile(file, (char[]) null, 0);
        assertEquals("<doc/>", read(reader));
        assertFalse(reader.isEncrypted());
    }

    @Test
    void damagedEncryptedDocumentIsRefused(@TempDir Path dir) throws Exception {
        File file = encrypted(dir, "pw", "<doc/>");
        byte[] raw = Files.readAllBytes(file.toPath());
        // Keeps only the first 10 bytes, so the encrypted content is cut short.
        Files.write(file.toPath(), java.util.Arrays.copyOf(raw, 10));

        // Opening the truncated file throws FormatException.
        assertThrows(FormatException.class, () -> new EncryptedFile(file, "pw".toCharArray(), 0).openInput(null));
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
            // Under a display, loading the session shows an error report, so an answer that
            // disposes it is registered first.
            SwingAnswers.answer(javax.swing.JDialog::dispose); // the error report
        }
        // Through FileDocument, the same damage makes the Session constructor throw
        // ConfigSecurityException.
        assertThrows(ConfigSecurityException.class,
                () -> new Session(new FileDocument(file, "pw".toCharArray()), false, null));
    }
}

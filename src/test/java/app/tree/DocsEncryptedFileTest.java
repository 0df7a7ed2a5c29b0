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

/** Docs job 3: a document file written encrypted through EncryptedFile reads back as it was. */
class DocsEncryptedFileTest {

    @Test
    void encryptedFileRoundTrip(@TempDir Path dir) throws Exception {
        File file = dir.resolve("doc.xml").toFile();
        byte[] data = "<doc name=\"x\">ä text</doc>\n".repeat(40).getBytes(StandardCharsets.UTF_8);
        char[] password = "s3cret".toCharArray();

        try (OutputStream out = new EncryptedFile(file, password, 0).openOutput(null)) {
            out.write(data);
        }
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(raw.contains("<doc"), "content is stored encrypted");

        EncryptedFile reader = new EncryptedFile(file, password, 0);
        try (InputStream in = reader.openInput(null)) {
            assertArrayEquals(data, in.readAllBytes());
        }
        assertTrue(reader.isEncrypted());
    }

    @Test
    void plainFileReadsAsItIs(@TempDir Path dir) throws Exception {
        File file = dir.resolve("plain.xml").toFile();
        byte[] data = "<doc/>".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new EncryptedFile(file, (char[]) null, 0).openOutput(null)) {
            out.write(data);
        }
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        EncryptedFile reader = new EncryptedFile(file, (char[]) null, 0);
        try (InputStream in = reader.openInput(null)) {
            assertArrayEquals(data, in.readAllBytes());
        }
        assertFalse(reader.isEncrypted());
    }

    @Test
    void damagedEncryptedDocumentIsRefused(@TempDir Path dir) throws Exception {
        File file = dir.resolve("doc.xml").toFile();
        try (OutputStream out = new EncryptedFile(file, "pw".toCharArray(), 0).openOutput(null)) {
            out.write("<doc/>".getBytes(StandardCharsets.UTF_8));
        }
        byte[] raw = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), java.util.Arrays.copyOf(raw, 10));

        assertThrows(FormatException.class, () -> new EncryptedFile(file, "pw".toCharArray(), 0).openInput(null));
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
            SwingAnswers.answer(javax.swing.JDialog::dispose); // the error report
        }
        assertThrows(ConfigSecurityException.class,
                () -> new Session(new FileDocument(file, "pw".toCharArray()), false, null));
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Docs job 4: an encrypted document opened with a wrong or no password asks for it through
 * PasswordProvider.create: on the console when headless, in a dialog otherwise; no answer or Cancel
 * stops it (CryptoException). A new document asks for its password and key twice (NewPasswordDialog).
 */
class DocsPasswordsTest {

    private static File encrypted(Path dir) throws Exception {
        File file = dir.resolve("doc.xml").toFile();
        try (OutputStream out = new EncryptedFile(file, "right".toCharArray(), 0).openOutput(null)) {
            out.write("<doc/>".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    void wrongPasswordsAreAskedAgainOnTheConsole(@TempDir Path dir) throws Exception {
        assumeTrue(GraphicsEnvironment.isHeadless());
        assertInstanceOf(ConsolePasswordProvider.class, PasswordProvider.create("doc", null));
        File file = encrypted(dir);
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream("wrong\nright\n".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = new EncryptedFile(file, "bad".toCharArray(), 0).openInput(null)) {
            assertEquals("<doc/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    void noAnswerOnTheConsoleCancels(@TempDir Path dir) throws Exception {
        assumeTrue(GraphicsEnvironment.isHeadless());
        File file = encrypted(dir);
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            assertThrows(CryptoException.class, () -> new EncryptedFile(file, (char[]) null, 0).openInput(null));
        } finally {
            System.setIn(stdin);
        }
    }

    private static void enter(javax.swing.JDialog d, String... texts) {
        List<JPasswordField> fields = SwingAnswers.all(d, JPasswordField.class);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
    }

    @Test
    void newDocumentPasswordsAreAskedTwiceThenTheDialogAsksOnOpening(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File file = dir.resolve("doc.xml").toFile();
        java.util.concurrent.atomic.AtomicBoolean askedAgain = new java.util.concurrent.atomic.AtomicBoolean();
        SwingAnswers.answer(d -> {
            enter(d, "pw", "other", "key", "key");
            SwingAnswers.answer(d2 -> {
                askedAgain.set(true);
                enter(d2, "pw", "pw", "key", "key");
            });
        });
        assertTrue(new FileDocument(file).save(new Session(null, false, null), null));
        assertTrue(askedAgain.get(), "passwords that differ are asked again");
        EncryptedFile withPassword = new EncryptedFile(file, "pw".toCharArray(), 0);
        String xml;
        try (InputStream in = withPassword.openInput(null)) {
            xml = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(xml.trim().startsWith("<"));
        assertTrue(withPassword.isEncrypted());
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains(xml.trim().substring(0, 8)));

        SwingAnswers.answer(d -> SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.CANCEL_OPTION));
        assertThrows(CryptoException.class, () -> new EncryptedFile(file, (char[]) null, 0).openInput(null));
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * An encrypted document opened with a wrong or no password asks for it through
 * PasswordProvider.create: on the console when headless, in a dialog otherwise; no answer or Cancel
 * stops it (CryptoException). A new document asks for its password and key twice (NewPasswordDialog).
 */
class DocsPasswordsTest {

    /** Runs run with input as the console's answers. */
    static void console(String input, Executable run) throws Throwable {
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        try {
            run.execute();
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    void wrongPasswordsAreAskedAgainOnTheConsoleAndNoAnswerCancels(@TempDir Path dir) throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless());
        assertInstanceOf(ConsolePasswordProvider.class, PasswordProvider.create("doc", null));
        File file = DocsEncryptedFileTest.encrypted(dir, "right", "<doc/>");
        console("wrong\nright\n",
                () -> assertEquals("<doc/>", DocsEncryptedFileTest.read(new EncryptedFile(file, "bad".toCharArray(), 0))));
        console("", () -> assertThrows(CryptoException.class, () -> new EncryptedFile(file, (char[]) null, 0).openInput(null)));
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
        String xml = DocsEncryptedFileTest.read(withPassword);
        assertTrue(xml.trim().startsWith("<"));
        assertTrue(withPassword.isEncrypted());
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains(xml.trim().substring(0, 8)));

        SwingAnswers.answer(d -> SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.CANCEL_OPTION));
        assertThrows(CryptoException.class, () -> new EncryptedFile(file, (char[]) null, 0).openInput(null));
    }
}

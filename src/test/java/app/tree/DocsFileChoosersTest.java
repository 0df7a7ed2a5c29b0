/*
 * Drives the real file choosers of FileDialogs by answering each dialog from the test: choosing a
 * document to open, and choosing an export file while checking its extension filter and the
 * overwrite prompt. The approve helper selects a file in the first chooser it finds and can record
 * that chooser's filter.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file choosers of FileDialogs (shown under a display, answered by the test):
 * opening a document (FileDocument.openDialog) and choosing an export file with its extension
 * filter and the overwrite prompt.
 */
class DocsFileChoosersTest {

    /** Chooses file in the chooser of dialog d. */
    static void approve(javax.swing.JDialog d, File file) {
        JFileChooser fc = SwingAnswers.all(d, JFileChooser.class).get(0);
        fc.setSelectedFile(file);
        // Approving the selection works like the user pressing the chooser's accept button.
        fc.approveSelection();
    }

    private static void approve(File file, AtomicReference<FileFilter> filter) {
        SwingAnswers.answer(d -> {
            // Records the filter the chooser shows, for the checks at the end of the export test.
            filter.set(SwingAnswers.all(d, JFileChooser.class).get(0).getFileFilter());
            approve(d, file);
        });
    }

    @Test
    void openSourceChoosesADocument(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // The file is created so that the chooser selects a file that exists.
        File file = Files.createFile(dir.resolve("doc.xml")).toFile();
        approve(file, new AtomicReference<>());
        // openSource gives a FileDocument for the file the chooser approved.
        Document2 doc = new FileDialogs().openSource(0, null);
        assertEquals(file, ((FileDocument) doc).getFile());
    }

    @Test
    void exportFileFiltersByExtensionAndAsksBeforeOverwriting(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // An existing file, so that choosing it brings up the overwrite prompt.
        File file = Files.createFile(dir.resolve("report.csv")).toFile();
        AtomicReference<FileFilter> filter = new AtomicReference<>();
        approve(file, filter);
        AtomicReference<Object> asked = new AtomicReference<>();
        // The prompt's answer is registered from a second thread after 300 ms, so the chooser's
        // answer registered above is the one that takes the first dialog.
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // If interrupted, the thread returns without answering anything.
                return;
            }
            SwingAnswers.answer(d -> {
                JOptionPane pane = SwingAnswers.all(d, JOptionPane.class).get(0);
                asked.set(pane.getMessage());
                // Answers yes, so the existing file is chosen for overwriting.
                pane.setValue(JOptionPane.YES_OPTION);
            });
        });
        t.start();

        assertEquals(file, new FileDialogs().chooseSaveFile(null, "report.csv", null));
        assertNotNull(asked.get(), "overwrite prompt shown");
        // The filter ignores case, so "b.CSV" passes, while another extension is refused.
        assertTrue(filter.get().accept(new File(dir.toFile(), "b.CSV")));
        assertFalse(filter.get().accept(new File(dir.toFile(), "b.txt")));
    }
}

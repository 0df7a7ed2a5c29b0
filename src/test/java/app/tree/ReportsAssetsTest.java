/*
 * Drives a real report action from a document window and reads the file it writes. runFromWindow
 * writes a small document to disk and opens a MainWindow2 on it on the event thread. It then lets
 * the caller prepare the document and return the action to run, and answers a fixed number of
 * dialogs through SwingAnswers. The window is always disposed, and the method returns the content
 * of the last target, or an empty string if that file was never written.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Assets report, started from the navigator's basic report entry: settings, file, report. */
class ReportsAssetsTest {

    @TempDir
    File dir;

    /**
     * Opens a document window, lets the test fill its document, runs the host the window's entry gives and answers
     * the dialogs (the settings with every box ticked and messages with OK, each file chooser with the next target).
     *
     * @return the content of the last target
     */
    static String runFromWindow(File dir, Function<MainWindow2, Runnable> host, int dialogs, String... targets) throws Exception {
        // The test is skipped without a display, since the window and its dialogs need a screen.
        assumeFalse(GraphicsEnvironment.isHeadless());
        File doc = new File(dir, "doc.xml");
        Files.write(doc.toPath(), "<doc>text</doc>".getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the lambda running on the event thread hand the window back to
        // this thread.
        MainWindow2[] window = new MainWindow2[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow2(new FileDocument(doc),
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        java.util.Deque<File> files = new java.util.ArrayDeque<>();
        for (String target : targets) files.add(new File(dir, target));
        // The last target is where the report goes; the earlier ones go to the file choosers one
        // at a time.
        File out = files.getLast();
        try {
            // host.apply runs on this thread to prepare the document; the Runnable it returns goes
            // onto the event queue, so its modal dialogs do not block this thread, which answers
            // them.
            SwingUtilities.invokeLater(host.apply(window[0]));
            for (int i = 0; i < dialogs; i++) {
                // join waits until the current dialog has been answered before the next one is
                // awaited.
                SwingAnswers.answer(d -> {
                    for (JFileChooser chooser : SwingAnswers.all(d.getContentPane(), JFileChooser.class)) {
                        // poll hands out the targets in order while more than one is left; with
                        // targets a, b and c the choosers get a, then b, then c for every further
                        // chooser.
                        chooser.setSelectedFile(files.size() > 1 ? files.poll() : out);
                        chooser.approveSelection();
                    }
                    SwingAnswers.all(d.getContentPane(), JCheckBox.class).forEach(box -> box.setSelected(true));
                    SwingAnswers.all(d.getContentPane(), JOptionPane.class).forEach(p -> p.setValue(JOptionPane.OK_OPTION));
                }).join();
            }
            // An empty task on the event thread returns only after the events queued before it
            // have run, including the action's writing.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            SwingUtilities.invokeAndWait(() -> MainWindow2.getFrame(window[0]).dispose());
        }
        // If no dialog chose the output, the file is missing and the caller gets an empty string.
        return out.exists() ? new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    void basicReportEntryWritesTheAssetTableGroupsAndNodeDetails() throws Exception {
        String out = runFromWindow(dir, window -> {
            Session session = MainWindow2.getDocument(window);
            TreeNode3 rule = ModelCacheTest.grouped(session, 1)[0];
            rule.setNodeName("Nightly copy");
            rule.setTarget(session.getSourceRegistry().addNode("Mail server", ""));
            return () -> new BasicReportAction(window).actionPerformed(null);
        }, 3, "assets.rtf");
        assertTrue(out.contains("Mail server"), out);
        assertTrue(out.contains("Nightly copy"), out);
        // A trailing } shows that the RTF document was closed.
        assertTrue(out.trim().endsWith("}"));
    }
}

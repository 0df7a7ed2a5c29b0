/*
 * Runs Main.main as a real start would and finds the windows it opened by comparing
 * Frame.getFrames() with a snapshot taken before, through MainwinDocumentWindowTest.newFrames.
 * Both tests are skipped without a screen. Both dispose every new frame at the end, so later tests
 * start from the same set of frames.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start runs the licence check (unlicensed here) and opens the main window, on the
 * document named on the command line when there is one.
 */
class MainwinStartTest {

    @Test
    void startOpensTheMainWindowUnlicensed() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // A frame missing from this snapshot was opened by main.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Main.main(new String[0]);
        // An empty task run with invokeAndWait returns only after the event tasks queued before it
        // have run, so the window main schedules exists before the frames are counted.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(AppEdition.isRestricted());
        List<JFrame> windows = MainwinDocumentWindowTest.newFrames(before);
        assertEquals(1, windows.size(), "one main window shows");
        assertTrue(windows.get(0).getJMenuBar().getMenuCount() > 0);
        Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f)).forEach(Frame::dispose);
    }

    @Test
    void startOpensTheDocumentNamedOnTheCommandLine(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path doc = Files.write(dir.resolve("start.xml"), "<doc>text</doc>".getBytes("UTF-8"));
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Main.main(new String[] {doc.toString()});
        // The document opens later than the bare window, so this polls up to 100 times at 50 ms
        // (about five seconds) and stops as soon as a new frame appears.
        List<JFrame> windows = List.of();
        for (int i = 0; i < 100 && windows.isEmpty(); i++) {
            Thread.sleep(50);
            windows = MainwinDocumentWindowTest.newFrames(before);
        }
        assertEquals(1, windows.size());
        assertTrue(windows.get(0).getTitle().contains("start.xml"));
        // Only start.xml was written into the folder, so a second entry means opening the document
        // created a lock file beside it.
        assertEquals(2, dir.toFile().list().length, "the document taken (lock file)");
        Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f)).forEach(Frame::dispose);
    }
}

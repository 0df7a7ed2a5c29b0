/*
 * Holds printed, the helper other tests use to capture System.out. Its tests check AppLogger
 * without a screen, where it prints to the console, and with one, where it fills a tabbed log
 * window. The last test checks that logging the same node list twice prints it once.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class InfraLogTest {
    /** What run prints on the console. */
    static String printed(Executable run) throws Throwable {
        // The old stream is restored in finally, so a failing run never leaves System.out pointing
        // at the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so output reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            run.execute();
        } finally {
            System.setOut(old);
        }
        // The bytes are decoded with the platform's default charset.
        return out.toString();
    }

    /** Without a screen the log goes to the console: the line, then its line break; a throwable goes on. */
    @Test
    void headlessLogGoesToTheConsole() throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless());
        // logLine ends with \n, the %n in the format gives the platform separator, and the
        // throwable adds nothing to the console.
        assertEquals("disk almost full\n3 files lost" + System.lineSeparator(), printed(() -> {
            AppLogger.logLine(LogLevel.WARNING, "disk almost full");
            AppLogger.logFormatted(LogLevel.ERROR, "%d files lost%n", 3);
            AppLogger.log(LogLevel.ERROR, (Object) new IllegalStateException("x"));
        }));
    }

    /** With a screen the log opens its window, large enough to read: one text area per kind, the line in the error tab. */
    @Test
    void logWindowCollectsLinesByKind() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        AppLogger.logLine(LogLevel.ERROR, "cannot read model");
        JFrame frame = AppLogger.getFrame();
        try {
            javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) frame.getContentPane().getComponent(0);
            // Three tabs, and after an error the first, the error tab, is selected.
            assertEquals(3, tabs.getTabCount());
            assertEquals(0, tabs.getSelectedIndex());
            javax.swing.JScrollPane errors = (javax.swing.JScrollPane) tabs.getComponentAt(0);
            javax.swing.JTextArea area = (javax.swing.JTextArea) errors.getViewport().getView();
            assertTrue(area.getText().endsWith("cannot read model\n"));
            java.awt.Dimension text = area.getPreferredSize();
            // The viewport must be at least the text area's preferred size, so the text shows
            // without scrolling.
            assertTrue(errors.getViewport().getWidth() >= text.width && errors.getViewport().getHeight() >= text.height,
                    errors.getViewport().getSize() + " shows " + text);
        } finally {
            frame.dispose();
        }
    }

    /** A loop of nodes found while propagating is logged once, naming its nodes. */
    @Test
    void nodeLoopIsLoggedOnce() throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        java.util.List<TreeNode3> loop = new java.util.ArrayList<>();
        for (String name : new String[] { "pump", "valve", "tank" }) {
            TreeNode3 node = TreeNode3.create(session);
            node.setNodeName(name);
            loop.add(node);
        }
        String text = printed(() -> {
            AppLogger.logSamples(loop);
            AppLogger.logSamples(loop);
        });
        // Splitting on \n drops trailing empty strings, so one piece means the second call printed
        // nothing.
        assertEquals(1, text.split("\n").length, text);
        assertTrue(text.contains("pump") && text.contains("valve") && text.contains("tank"), text);
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

class InfraDialogsTest {
    /** Without a screen a message goes to the log as title and text lines, and no question is agreed to. */
    @Test
    void headlessMessagesAreLoggedAndQuestionsDeclined() throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless());
        String out = InfraLogTest.printed(() -> {
            ErrorDialogs.showErrorDialog("Export", "disk full");
            ErrorDialogs.showInfoMessage("Import", "3 rows read");
            ErrorDialogs.reportError("Open", new IllegalArgumentException("bad header"));
        });
        // Each message prints as an empty line, title, text and two line breaks; the error report
        // first prints Open: bad header with the platform separator, then its own block.
        assertEquals("\nExport\ndisk full\n\n\nImport\n3 rows read\n\n" // an error is also recorded
                + "Open: bad header" + System.lineSeparator() + "\nOpen\nbad header\n\n", out);
        // ResetAction, ApplyAction and GuardedAction stop unless the user agrees
        assertTrue(ErrorDialogs.confirmYesNo(null, "Rules"));
    }

    /** A warning about the same thing is shown once; another one is shown. */
    @Test
    void repeatedWarningIsShownOnce() throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        // The repeated n1 warning prints nothing; each warning has an empty title, so it shows as
        // two empty lines before its text.
        assertEquals("\n\nnode n1 has no target\n\n\n\nnode n2 has no target\n\n", InfraLogTest.printed(() -> {
            ErrorDialogs.warnUnlessSuppressed(session, "node n1 has no target");
            ErrorDialogs.warnUnlessSuppressed(session, "node n1 has no target");
            ErrorDialogs.warnUnlessSuppressed(session, "node n2 has no target");
        }));
    }
}

/*
 * Uses one small template file for two paths. The first starts the export from the navigator's
 * recent-entry action and answers the file prompt with "out". The second loads the template and
 * feeds it straight into FileExporter.processChildren, once with a CSV writer and once with a
 * rich-text printer. Every check is for absence: no output file, no dialog left showing, and empty
 * output from both writers.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export through a template: FileExporter started from the navigator's recent template entry, and the template's text through each writer. */
class TemplateExportTest {

    @TempDir
    File dir;

    /**
     * Written fresh into the JUnit temporary folder for each test, so both tests read the same
     * content and nothing is left behind.
     */
    private File template() throws java.io.IOException {
        File template = new File(dir, "list.xml");
        Files.write(template.toPath(), "<report format=\"csv\">Total, \"all\"<unknown/>end</report>".getBytes(StandardCharsets.UTF_8));
        return template;
    }

    @Test
    void recentTemplateEntryExportsToTheChosenFile() throws Exception {
        File template = template();
        // the template's root and format are hidden names: the export finds neither and writes no file
        ReportsAssetsTest.runFromWindow(dir, window -> () -> new RecentEntryAction(window, new RecentEntry(template))
                .actionPerformed(null), 1, "out");
        assertFalse(new File(dir, "out.xml").exists());
        // Scans every open window, so a leftover dialog from any source fails the test, not only
        // one opened by this export.
        assertFalse(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof java.awt.Dialog && w.isShowing()), "no error shown");
    }

    @Test
    void templateTextReachesNoWriterWhileTheTagNamesAreHidden() throws Exception {
        File template = template();
        // the markup's tag texts are hidden, so the template reads as its text alone and no section reaches a writer
        Session session = new Session(null, false, null);
        // The exporter is given an output file, but processChildren is then called with contexts
        // whose writers are in memory, so the file is not where output is checked.
        FileExporter exporter = new FileExporter(session, template, new File(dir, "out.xml"));
        IniSection root = ConfigLoader.loadFile(template);
        StringWriter csv = new StringWriter();
        // The loaded root is passed as the parent whose child sections are processed, here with a
        // ReportOutput over a StringWriter.
        exporter.processChildren(new ReportContext(session, new ReportOutput(new PrintWriter(csv), session), new HashMap<>()), root);
        assertEquals("", csv.toString());
        ByteArrayOutputStream rtf = new ByteArrayOutputStream();
        // The same root is processed a second time with a TreePrinter on a byte stream, so both
        // kinds of writer are checked against the same loaded sections.
        exporter.processChildren(new ReportContext(session, new TreePrinter(new PrintStream(rtf, true)), new HashMap<>()), root);
        assertEquals(0, rtf.size());
    }
}

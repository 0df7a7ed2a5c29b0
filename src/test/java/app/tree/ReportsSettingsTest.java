/*
 * Checks three parts of reporting. The first is ReportQuery's flags and the DealSettingsPanel
 * built from them. The second is the tree and list builders writing a note row through HtmlWriter
 * and ListWriter2. The third is the results, topic and view windows' export actions, run through
 * ReportsAssetsTest.runFromWindow. The builder tests write to StringWriters so the text can be
 * checked directly; the window tests read back the file given as the dialog target.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Report settings from DealSettingsPanel for the flags a report asks, and the builders and writers the reports and exports write through. */
class ReportsSettingsTest {

    @Test
    void settingsPanelFollowsTheFlagsTheReportAsks() throws Exception {
        Session session = new Session(null, false, null);
        session.getSourceRegistry().addNode("Hall", "");
        // the assets report's flags: with several planes the panel also asks how to group by plane
        ReportQuery query = new ReportQuery(session, EnumSet.of(AskFlag.ASK_PLANES, AskFlag.ASK_ASSETS,
                AskFlag.ASK_BYPLANE, AskFlag.ASK_DIMENSIONS));
        assertTrue(query.asksPlanes() && query.asksAssets() && query.asksByPlane());
        // Flags that were not passed to the query answer false.
        assertFalse(query.asksSources() || query.asksPhases());
        // The panel is built with the query, and its date text must match today's date in the
        // default format.
        DealSettingsPanel settings = new DealSettingsPanel(session, query, null);
        // the date the report is written for is today's, as the panel shows it
        assertEquals(DateFormat.getDateInstance().format(new Date()), settings.getDateText());
    }

    @Test
    void notesGoUnderTheirEntryInTheTreeAndAsNumberedRowsInTheList() throws Exception {
        Session session = new Session(null, false, null);
        Item entry = new Item("Access control");
        NoteStore notes = new NoteStore(session);
        // The note is stored under Column.GENERAL, and both builders must print it next to the
        // entry.
        notes.putNote(Column.GENERAL, "Badges checked daily");
        List<Node2> path = Collections.singletonList(entry);

        StringWriter html = new StringWriter();
        TreeReportBuilder tree = new TreeReportBuilder(new HtmlWriter(new PrintWriter(html)));
        tree.addTableRow(path, notes);
        // The text is read only after flush, so everything the builder produced is in the
        // StringWriter.
        tree.flush();
        assertTrue(html.toString().contains(entry.toString()), html.toString());
        assertTrue(html.toString().contains("Badges checked daily"), html.toString());

        StringWriter csv = new StringWriter();
        ReportContext context = new ReportContext(session, new ReportOutput(new PrintWriter(csv), session), new HashMap<>());
        ReportBuilder2 list = ReportBuilder2.create(new ListWriter2(context), 3);
        // The list builder numbers its rows, and this first row is number 1.
        assertEquals(1, list.addTableRow(path, notes));
        list.flush();
        assertTrue(csv.toString().contains("Badges checked daily"), csv.toString());
    }

    @TempDir
    java.io.File dir;

    @Test
    void resultsTopicAndViewWindowsWriteHtmlAndRichText() throws Exception {
        StringWriter text = new StringWriter();
        // Everything here runs on the event thread, and one dialog is answered with results.html.
        String html = ReportsAssetsTest.runFromWindow(dir, window -> () -> {
            MainWindow3 results = new MainWindow3(MainWindow2.getDocument(window), 1, null, null, "res",
                    MainWindow2.getFrame(window).getGraphicsConfiguration());
            new ExportAction(results).actionPerformed(null);
            // exportCurrent writes the same window's text export into text, which the HTML file
            // must differ from.
            MainWindow3.exportCurrent(results, new PrintWriter(text, true));
            MainWindow3.getFrame(results).dispose();
        }, 1, "results.html");
        // the table goes through TextPrinter, not the text export (its markup is hidden)
        assertFalse(html.isEmpty() || html.equals(text.toString()), html);
        // topicExport gives the document the Lobby asset and exports a topic window named
        // Controls.
        String rtf = ReportsAssetsTest.runFromWindow(dir, ReportsTreeReportsTest::topicExport, 1, "entries.rtf");
        assertTrue(rtf.contains("Controls") && rtf.contains("Lobby") && rtf.trim().endsWith("}"), rtf);
        String items = ReportsAssetsTest.runFromWindow(dir, window -> {
            MainWindow2.getDocument(window).getSourceRegistry().addNode("Archive", "");
            return ReportsTreeReportsTest.inViewWindow(window, ExportAction::new);
        }, 1, "items.rtf");
        assertTrue(items.contains("Archive") && items.trim().endsWith("}"), items);
    }
}

/*
 * Drives the report and export actions of the navigator, view, topic and results windows through
 * ReportsAssetsTest.runFromWindow, and checks the files they write. The helpers prepare the
 * document: catalogueItem puts an item in Session2's root catalogue and turns on the PILAR tag,
 * and topicExport checks an asset and exports a topic window. A third helper, inViewWindow, opens
 * a view window on the last source and runs a given action there. Each test returns its action as
 * a Runnable, so it runs on the event thread after the preparation. The dialog count tells the
 * helper how many dialogs to answer, and the output counts come from counting characters in the
 * written file.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The reports and exports of the windows: the navigator's combined report (node tree), the view window's report
 * (item visibility tree) and statistics export, the topic and view windows' table exports, the results window's XML
 * summary.
 */
class ReportsTreeReportsTest {

    @TempDir
    File dir;

    private static GraphicsConfiguration gc(MainWindow2 window) {
        return MainWindow2.getFrame(window).getGraphicsConfiguration();
    }

    /** Runs the action on a view window of the document showing its last source, then closes the window. */
    static Runnable inViewWindow(MainWindow2 window, java.util.function.Function<MainWindow, javax.swing.Action> action) {
        return () -> {
            Session session = MainWindow2.getDocument(window);
            // The tests add their source just before this runs, so the last entry in the list is
            // that source.
            List<AuditDetail> sources = session.getSourceList();
            ViewWindow view = new ViewWindow(session, null, "view", gc(window));
            view.showNode(sources.get(sources.size() - 1), null, null); // as the window's history goes back to it
            action.apply(view).actionPerformed(null);
            // Only the view's frame is disposed here; runFromWindow disposes the document window
            // itself.
            view.frame.dispose();
        };
    }

    @Test
    void combinedReportEntryWritesTheAssetsAndTheChosenTopic() throws Exception {
        String out = ReportsAssetsTest.runFromWindow(dir, window -> {
            Topic topic = new Topic(MainWindow2.getDocument(window), "Controls");
            topic.addChild(null, new MapNode(topic, "Badges", NodeKind.Control)); // the selection section goes through it
            Session2.addToHistory(topic);
            MainWindow2.getDocument(window).getSourceRegistry().addNode("Front desk", "");
            return () -> new CombinedReportAction(window).actionPerformed(null);
        }, 3, "tree.rtf");
        assertTrue(out.contains("Front desk"), out);
        assertTrue(out.trim().endsWith("}"), out);
    }

    @Test
    void aReportOnADocumentWithoutSourcesAsksNothing() throws Exception {
        // The document has no sources and no dialog is answered; any dialog still showing
        // afterwards is collected, disposed and reported.
        ReportsAssetsTest.runFromWindow(dir, window -> () -> new CombinedReportAction(window).actionPerformed(null), 0, "none.rtf");
        List<Window> asked = new java.util.ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof javax.swing.JDialog && w.isShowing()) asked.add(w);
        }
        // The dialogs are disposed before the assertion, so a failure does not leave them open on
        // screen.
        asked.forEach(Window::dispose);
        assertEquals(List.of(), asked);
    }

    @Test
    void viewWindowReportWritesEachAssetsSection() throws Exception {
        String out = ReportsAssetsTest.runFromWindow(dir, window -> {
            catalogueItem(MainWindow2.getDocument(window), "Shredding");
            MainWindow2.getDocument(window).getSourceRegistry().addNode("Archive", "");
            // Three dialogs are answered for the view window's report, which must name both the
            // asset and the catalogue item.
            return inViewWindow(window, ReportAction::new);
        }, 3, "visibility.rtf");
        assertTrue(out.contains("Archive") && out.contains("Shredding"), out);
        assertTrue(out.trim().endsWith("}"));
    }

    /** Adds an item of the PILAR catalogue and has the document follow that catalogue. */
    static Item catalogueItem(Session session, String name) {
        Item item = new Item(name);
        Session2.getRootCatalog().addItem(item);
        session.getFilterSet().setTagged(Method.PILAR, true);
        return item;
    }

    /** Opens the topic window on a document with a checked asset and exports its entries. */
    static Runnable topicExport(MainWindow2 window) {
        return () -> {
            Session session = MainWindow2.getDocument(window);
            // The grouped node's target is the Lobby source, which the rich-text topic export in
            // ReportsSettingsTest must list.
            ModelCacheTest.grouped(session, 1)[0].setTarget(session.getSourceRegistry().addNode("Lobby", "k"));
            FilterPanel topic = new FilterPanel(session, new Topic(session, "Controls"), null, null, "topic", gc(window));
            new ExportAction(topic).actionPerformed(null);
            FilterPanel.getFrame(topic).dispose();
        };
    }

    @Test
    void topicAndViewWindowsExportTheirEntriesAsAPlainTable() throws Exception {
        String topic = ReportsAssetsTest.runFromWindow(dir, ReportsTreeReportsTest::topicExport, 1, "entries.csv");
        String view = ReportsAssetsTest.runFromWindow(dir, window -> {
            Session session = MainWindow2.getDocument(window);
            // A comment is stored for Archive, the Vault item and the first column, so the view
            // export has a filled row.
            AuditDetail archive = session.getSourceRegistry().addNode("Archive", "");
            // a comment as the comment editor keeps it on OK (AnalysisPanel.applyCells)
            session.getLifecycle().applyValue(archive, catalogueItem(session, "Vault"),
                    session.getNetworkStatus().getColumns().get(0), "Checked monthly");
            return inViewWindow(window, ExportAction::new);
        }, 1, "items.csv");
        for (String out : new String[] {topic, view}) {
            for (String row : out.split("\\R")) {
                // Every row of both exports must hold exactly four commas, five fields, whether or
                // not a field is empty.
                assertEquals(4, row.chars().filter(c -> c == ',').count(), row);
            }
        }
        // \R splits on any line break; the topic export must have exactly two lines.
        assertEquals(2, topic.split("\\R").length, topic);
        // The row reads item, empty field, asset, empty field, comment, in that order.
        assertTrue(view.contains("Vault,,Archive,,Checked monthly"), view);
    }

    @Test
    void resultsWindowExportsItsSummaryAsXml() throws Exception {
        // A one-element array lets the host running on the event thread report the column count
        // back to the test thread.
        int[] phases = new int[1];
        // With three columns the XML must hold 2 + 3 = 5 '<' characters.
        String out = ReportsAssetsTest.runFromWindow(dir, window -> () -> {
            phases[0] = MainWindow2.getDocument(window).getNetworkStatus().getColumns().size();
            MainWindow3 results = new MainWindow3(MainWindow2.getDocument(window), 1, null, null, "res", gc(window));
            new ExportAction(results).actionPerformed(null);
            MainWindow3.getFrame(results).dispose();
        }, 1, "summary.xml");
        // the document and an object per phase: all phases, then each column
        assertEquals(2 + phases[0], out.chars().filter(c -> c == '<').count(), out);
    }

    @Test
    void viewWindowExportsTheStatisticsOfTheShownSourceOrOfTheDocument() throws Exception {
        String[] shown = new String[1];
        String all = ReportsAssetsTest.runFromWindow(dir, window -> {
            Session session = MainWindow2.getDocument(window);
            ModelCacheTest.grouped(session, 1)[0].setTarget(session.getSourceRegistry().addNode("Shop", ""));
            // ModeAction with 1 exports first and its file is copied; the ModeAction with 0 that
            // is returned then overwrites the file, and with a single target every one of the six
            // choosers gets stats.xml.
            return inViewWindow(window, view -> {
                new ModeAction(view, 1, true).actionPerformed(null);
                shown[0] = new String(readTarget(new File(dir, "stats.xml")));
                return new ModeAction(view, 0, true);
            });
        }, 6, "stats.xml");
        // the shown source's rule gets a record of its own; no source of the document has the statistics' ability
        long records = shown[0].chars().filter(c -> c == '<').count() - all.chars().filter(c -> c == '<').count();
        // The '<' count of the first export minus that of the final one must be exactly one
        // record.
        assertEquals(1, records, shown[0]);
    }

    /**
     * The IOException is wrapped in an unchecked one so the read can happen inside a Function,
     * which may not throw checked exceptions.
     */
    private static byte[] readTarget(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}

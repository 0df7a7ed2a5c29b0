/*
 * Saves and loads sessions through a document source that the answered connection dialog names,
 * checks that the save and the load leave only the test's own H2 session open, and checks that the
 * channel editor and a file document keep channel entries, view layouts and record stores. The
 * session and channel objects are built directly, and success is judged by the boolean results and
 * by the text saved.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project kept in a database (an H2 in-memory one, named in the connection dialog). The session
 * loads its model, column list and item bindings (SchemaLoader, MenuTree.load, RecordIndex.loadAll) and saves
 * them back (SchemaScriptWriter, MenuTree.save, RecordIndex.save) with the channel entries
 * (ReportWriter6.exportTable), view layouts and record stores in one transaction; each load and save closes
 * its connection. The tables' names and SQL are hidden: an empty database loads as an empty model, and the
 * save writes no row but commits.
 */
class DatabaseDocumentTest {
    @Test
    void aSessionLoadsFromAndSavesToTheDatabaseTheDialogNames() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // An empty name and no owner; the answered dialog names the in-memory database "document"
        // on port 1 with an empty password.
        Document2 source = DatabaseConnectionTest.answer(() -> DefaultSource.fromNamedDialog("", null),
                "h2:mem", "localhost", "1", "", "sa", "document", "");
        // Built with the source, so the session reads from that database when it is created.
        Session session = new Session(source, false, null);
        // a model with an entry, a column and an item binding is written back
        Topic topic = session.getTopic("Servers");
        topic.getOrCreateEntry("mail").setText("Mail server");
        session.getNetworkStatus().addItem(new Column("Risk", "Risk", session));
        session.getStatusMonitor().add(new ItemBinding(TreeNode3.createEmpty(session), new ItemName("backup")));
        addChannelEntries(session);
        // a view layout and a record store holding a node's counts go through the save and the load
        session.getChannelState(Category3.LOG).register("Log view", new ViewLayout(session, Category3.LOG));
        // The value is tab-separated: a node name followed by four counts.
        session.getRecordStore().setEntry("Nightly usage", "Nightly copy\t1\t2\t3\t4");
        // The column count taken before the save must be the same after it, so saving may neither
        // add nor drop columns of the model in memory.
        int columns = session.getNetworkStatus().getItems().size();
        assertTrue(source.save(session, null));
        assertEquals(columns, session.getNetworkStatus().getItems().size());
        // Loads into a fresh session that has no source; only the returned flag is checked.
        assertTrue(source.load(new Session(null, false, null), false, null));
    }

    /** After a load and a save through the document, only the test's own session is left on the database. */
    @Test
    void aLoadAndASaveLeaveNoConnectionOpen() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // H2 drops an in-memory database when its last connection closes, so this connection,
        // opened first under the same URL form, keeps the database alive between the load and the
        // save; it is closed after the count.
        try (Connection own = DriverManager.getConnection("jdbc:h2:mem://localhost:1/sessions", "sa", "")) {
            Document2 source = DatabaseConnectionTest.answer(() -> DefaultSource.fromNamedDialog("", null),
                    "h2:mem", "localhost", "1", "", "sa", "sessions", "");
            assertTrue(source.save(new Session(source, false, null), null)); // the session loads from its source
            // This view lists the open sessions, so a count of 1 means every connection used by
            // the load and the save was closed.
            ResultSet rows = own.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            assertTrue(rows.next());
            assertEquals(1, rows.getInt(1));
        }
    }

    /** The main window gives each channel its default entry (title hidden); the channel editor then adds two by name. */
    @Test
    void theChannelEditorAddsTwoEntriesBesideTheDefaultOne() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        EntryBook log = session.getChannel(Category3.LOG);
        // Makes the default entry exist at index 0 before the editor adds more, so the new entries
        // are expected at indexes 1 and 2.
        log.getDefaultEntry();
        // Snapshot of existing frames, so the editor can be picked out afterwards as the new one.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // Built on the event thread and waited for, so the editor exists before the search below.
        SwingUtilities.invokeAndWait(() -> new LpdCmWindow(session, null, Category3.LOG, "", null));
        JFrame editor = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f) && f.isShowing()).findFirst().get();
        // The first button in the content pane is taken to be the add button.
        JButton add = SwingAnswers.all(editor.getContentPane(), JButton.class).get(0);
        for (String name : List.of("Web log", "Mail log")) {
            // Each click is preceded by its own answer, which puts the name into the prompt's
            // input and sets OK, closing the prompt that the add button opens.
            SwingAnswers.answer(d -> {
                JOptionPane input = SwingAnswers.all(d.getContentPane(), JOptionPane.class).get(0);
                input.setInputValue(name);
                input.setValue(JOptionPane.OK_OPTION);
            });
            SwingUtilities.invokeAndWait(add::doClick);
        }
        // Order counts: the first name added must come right after the default entry.
        assertEquals(List.of("Web log", "Mail log"), List.of(log.getEntries().get(1).getTitle(), log.getEntries().get(2).getTitle()));
        editor.dispose();
    }

    /** A file document keeps the record store, channel entries and view layouts; their hidden names read nothing back. */
    @Test
    void aFileDocumentKeepsRecordStoresChannelEntriesAndViewLayouts(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        addChannelEntries(session);
        session.getChannelState(Category3.PHYS).register("Rack view", new ViewLayout(session, Category3.PHYS));
        session.getRecordStore().setEntry("Nightly usage", "");
        File file = dir.resolve("doc.xml").toFile();
        // Answers with OK the one confirmation prompt that the save shows.
        SwingAnswers.answer(d -> SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
        assertTrue(new FileDocument(file).save(session, null));
        String xml = Files.readString(file.toPath());
        // Each name must appear in the saved XML; the name itself is the failure message.
        for (String kept : new String[] {"Web log", "Mail log", "Rack view", "Nightly usage"}) assertTrue(xml.contains(kept), kept);
        assertTrue(new FileDocument(file).load(new Session(null, false, null), false, null));
    }

    /**
     * Adds two LOG entries, each with an empty last argument, for the tests that save them.
     */
    private static void addChannelEntries(Session session) {
        session.getChannel(Category3.LOG).addEntry(new SlotEntry(Category3.LOG, session, "Web log", ""));
        session.getChannel(Category3.LOG).addEntry(new SlotEntry(Category3.LOG, session, "Mail log", ""));
    }
}

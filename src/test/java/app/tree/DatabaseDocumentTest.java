package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: a project kept in a database (an H2 in-memory one, named in the connection dialog). The session
 * loads its model, column list and item bindings (SchemaLoader, MenuTree.load, RecordIndex.loadAll) and saves
 * them back (SchemaScriptWriter, MenuTree.save, RecordIndex.save) with the channel entries
 * (ReportWriter6.exportTable) in one transaction. The tables' names and
 * SQL are hidden: an empty database loads as an empty model, and the save writes no row but commits.
 */
class DatabaseDocumentTest {
    @Test
    void aSessionLoadsFromAndSavesToTheDatabaseTheDialogNames() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Document2 source = DatabaseConnectionTest.answer(() -> DefaultSource.fromNamedDialog("", null),
                "h2:mem", "localhost", "1", "", "sa", "document", "");
        Session session = new Session(source, false, null);
        // a model with an entry, a column and an item binding is written back
        Topic topic = session.getTopic("Servers");
        topic.getOrCreateEntry("mail").setText("Mail server");
        session.getNetworkStatus().addItem(new Column("Risk", "Risk", session));
        session.getStatusMonitor().add(new ItemBinding(TreeNode3.createEmpty(session), new ItemName("backup")));
        addChannelEntries(session);
        int columns = session.getNetworkStatus().getItems().size();
        assertTrue(source.save(session, null));
        assertEquals(columns, session.getNetworkStatus().getItems().size());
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
        SwingAnswers.answer(d -> SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
        assertTrue(new FileDocument(file).save(session, null));
        String xml = Files.readString(file.toPath());
        for (String kept : new String[] {"Web log", "Mail log", "Rack view", "Nightly usage"}) assertTrue(xml.contains(kept), kept);
        assertTrue(new FileDocument(file).load(new Session(null, false, null), false, null));
    }

    private static void addChannelEntries(Session session) {
        session.getChannel(Category3.LOG).addEntry(new SlotEntry(Category3.LOG, session, "Web log", ""));
        session.getChannel(Category3.LOG).addEntry(new SlotEntry(Category3.LOG, session, "Mail log", ""));
    }
}

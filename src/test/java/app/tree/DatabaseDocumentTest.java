package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

/**
 * Job 4: a project kept in a database (an H2 in-memory one, named in the connection dialog). The session
 * loads its model, column list and item bindings (SchemaLoader, MenuTree.load, RecordIndex.loadAll) and saves
 * them back (SchemaScriptWriter, MenuTree.save, RecordIndex.save) in one transaction. The tables' names and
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
        int columns = session.getNetworkStatus().getItems().size();
        assertTrue(source.save(session, null));
        assertEquals(columns, session.getNetworkStatus().getItems().size());
    }
}

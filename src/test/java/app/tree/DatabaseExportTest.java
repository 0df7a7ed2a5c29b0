package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/**
 * Job 4: a topic's values (SqlExporter), results and log records (TableExporter) exported over a connection
 * (H2 in-memory) given to them. Their statements are hidden, so no row of theirs is written; an export that
 * runs through commits its transaction (one that fails rolls it back), which a row inserted before shows.
 */
class DatabaseExportTest {
    @Test
    void exportsRunThroughTheModelAndCommit() throws Exception {
        Session session = new Session(null, false, null);
        Topic topic = session.getTopic("Servers");
        Node3 mail = topic.getOrCreateEntry("mail");
        mail.setText("Mail server");
        topic.addChild(null, mail);
        AuditDetail server = session.getSourceRegistry().addNode("Mail server", "");
        Folder group = new Folder(session.getTaskQueue(), "Backups", "Backups");
        session.getTaskQueue().addGroup(group);
        TreeNode3 task = TreeNode3.createEmpty(session);
        task.setNodeName("Nightly copy");
        task.setTarget(server);
        session.getTaskQueue().addItemToGroup(group, task);
        session.getNetworkStatus().addItem(new Column("Risk", "Risk", session));

        DbConnection cn = DatabaseWrapperTest.open("export");
        cn.createStatement().execute("CREATE SCHEMA APP");
        cn.createStatement().execute("CREATE TABLE APP.T(ID INT)");
        cn.commit();
        cn.createStatement().execute("INSERT INTO APP.T VALUES (1)");
        new SqlExporter(session, topic).export(cn, null, null, null);
        assertTrue(cn.getConnection().isClosed());
        assertEquals(1, DatabaseWrapperTest.count("export"));

        cn = DatabaseWrapperTest.open("export");
        cn.createStatement().execute("INSERT INTO APP.T VALUES (2)");
        SwingAnswers.answer(JDialog::dispose); // the message shown where there is a screen
        TableExporter.export(cn, session, (Iterable<Candidate>) null, null, null);
        assertEquals(2, DatabaseWrapperTest.count("export"));

        cn = DatabaseWrapperTest.open("export");
        cn.createStatement().execute("INSERT INTO APP.T VALUES (3)");
        SwingAnswers.answer(JDialog::dispose);
        TableExporter.export(cn, session, (Collection<Relation>) null, null, null);
        assertEquals(3, DatabaseWrapperTest.count("export"));
    }
}

/*
 * Runs DatabaseAction from a topic window and from a results window, answering the connection
 * dialog and any message that follows, and compares the sequence of what was shown. The export
 * helper nests its answers so that the message's handler is ready before the OK click that leads
 * to the message.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * A topic's values (SqlExporter, from the topic's window), the results shown and the log records
 * (TableExporter, from the results window) exported over the connection the dialog opens (H2 in-memory).
 * Their statements are hidden, so no row of theirs is written; an export of results or records that
 * runs through commits and then says so over the connection's name; none shows an error.
 */
class DatabaseExportTest {
    @Test
    void theTopicAndResultsWindowsExportOverTheConnectionTheDialogOpens() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        Topic topic = session.getTopic("Servers");
        Node3 mail = topic.getOrCreateEntry("mail");
        mail.setText("Mail server");
        // Adds the entry under a null parent, so the topic has a value to export.
        topic.addChild(null, mail);
        // A source node that the task below targets, so the task queue holds a task with a target.
        AuditDetail server = session.getSourceRegistry().addNode("Mail server", "");
        Folder group = new Folder(session.getTaskQueue(), "Backups", "Backups");
        session.getTaskQueue().addGroup(group);
        TreeNode3 task = TreeNode3.createEmpty(session);
        task.setNodeName("Nightly copy");
        task.setTarget(server);
        session.getTaskQueue().addItemToGroup(group, task);
        session.getNetworkStatus().addItem(new Column("Risk", "Risk", session));

        // The topic export shows only the connection dialog and no message afterwards.
        assertEquals(List.of("connection"), export(new DatabaseAction(new FilterPanel(session, topic, null, null, "Servers", null))));
        MainWindow3 results = new MainWindow3(session, 0, null, null, "Results", null);
        // The results window shows the connection dialog and then a message carrying the
        // connection's toString, in the name user@host:port/database form; both flag values give
        // the same sequence.
        assertEquals(List.of("connection", "h2:mem sa@localhost:1/export"), export(new DatabaseAction(results, false)));
        assertEquals(List.of("connection", "h2:mem sa@localhost:1/export"), export(new DatabaseAction(results, true)));
    }

    /** Runs the action, answering the connection dialog and then the message it shows; returns what showed. */
    private static List<Object> export(DatabaseAction action) {
        List<Object> shown = new ArrayList<>();
        // A one-element array lets the lambda hand back the thread of the inner answer.
        Thread[] next = new Thread[1];
        SwingAnswers.answer(dialog -> {
            shown.add("connection");
            // Registered before fill, because fill presses OK, and that click goes on to the
            // export and its message.
            next[0] = SwingAnswers.answer(message -> {
                shown.add(SwingAnswers.all(message.getContentPane(), JOptionPane.class).get(0).getMessage());
                message.dispose();
            });
            // Names the in-memory database "export" on port 1, which is the name that appears in
            // the expected message.
            DatabaseConnectionTest.fill(dialog, "h2:mem", "localhost", "1", "", "sa", "export", "");
        });
        action.actionPerformed(null);
        // next[0] is set only once the connection dialog has been answered; if that dialog never
        // appeared, this line throws NullPointerException.
        next[0].interrupt(); // no message later than the action
        return shown;
    }
}

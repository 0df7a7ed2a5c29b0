/*
 * Export command whose work is chosen at construction and held as a Runnable. The owner's session,
 * frame and panel are read only when the action fires, so they reflect the state at that moment.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

/**
 * Exports a window's content to a database, over a connection set up in the connection dialog: the
 * results window its results shown, or the log records (TableExporter); a topic's window the topic's
 * values (SqlExporter).
 */
class DatabaseAction extends AbstractAction {
    private final Runnable task;

    DatabaseAction(MainWindow3 owner, boolean records) {
        Messages.register(this);
        task = () -> {
            Session session = MainWindow3.getSession(owner);
            GraphicsConfiguration gc = MainWindow3.getFrame(owner).getGraphicsConfiguration();
            ResultTablePanel panel = MainWindow3.currentPanelOf(owner);
            if (records) {
                // The records case passes no relations; the other case passes the current panel's
                // rows, or null when no panel is shown.
                TableExporter.export(null, session, (Collection<Relation>) null, null, gc);
            } else {
                TableExporter.export(null, session, panel == null ? null : panel.getAll(), null, gc);
            }
        };
    }

    DatabaseAction(FilterPanel owner) {
        Messages.register(this);
        // A new exporter is built for every run.
        task = () -> new SqlExporter(FilterPanel.getSession(owner), FilterPanel.getSource(owner))
                .export(null, null, null, FilterPanel.getFrame(owner).getGraphicsConfiguration());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.run();
    }
}

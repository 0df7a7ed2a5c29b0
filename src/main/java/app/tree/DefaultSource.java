/*
 * Document backed by a database. A connection builder comes from the connection dialog, either up
 * front through the factory methods or lazily on the first load or save, and is kept for later
 * ones. Each load or save opens a connection from it and closes it in a finally block. Loading
 * reads the schema, network status, status monitor and key-value rows. Saving writes the same
 * parts plus each supported kind's table, then commits.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A project document kept in a database: its schema and data are read through a connection the
 * user sets up in the connection dialog, and written back with the same settings: each load and save opens
 * its own connection and closes it when done.
 * A recent entry's name key is hidden, so it remembers none; the connection is set up again when it is opened.
 */
public class DefaultSource extends Document2 {

    private static final String NAME_KEY = null;
    /** The table of (key, value) rows that keeps the view layouts and record stores, and its columns: hidden. */
    private static final String ROWS = null, KEY = null, VALUE = null;

    private final String name;
    private ConnectionBuilder builder;

    private DefaultSource(String name, ConnectionBuilder builder) {
        this.name = name;
        this.builder = builder;
    }

    public static Document2 fromPath(String path) {
        // Null when no name comes back for that path; the builder is left null, so the dialog
        // appears on first use.
        String name = PrefsStore.getNodeString(path, NAME_KEY, null);
        return name == null ? null : new DefaultSource(name, null);
    }

    public static Document2 fromDialog(GraphicsConfiguration gc) throws ConfigSecurityException {
        return fromNamedDialog("", gc);
    }

    public static Document2 fromNamedDialog(String name, GraphicsConfiguration gc) throws ConfigSecurityException {
        ConnectionBuilder b = ConnectionDialog.showDialog(new ConnectionBuilder(), name, gc);
        return b == null ? null : new DefaultSource(b.getName(), b);
    }

    private DbConnection connect(GraphicsConfiguration gc) throws ConfigSecurityException {
        if (builder == null) {
            // Cancelling leaves builder null, so the next load or save asks again.
            builder = ConnectionDialog.showDialog(new ConnectionBuilder(), name, gc);
        }
        return builder == null ? null : builder.getConnection();
    }

    @Override
    public void addRecent(String path) {
        PrefsStore.putNodeString(path, NAME_KEY, getDisplayName());
    }

    @Override
    public boolean load(Session session, boolean spawned, GraphicsConfiguration gc) throws ConfigSecurityException {
        DbConnection connection = connect(gc);
        if (connection == null) {
            // A cancelled dialog aborts loading with an exception, whereas save below just returns
            // false.
            throw new ConfigSecurityException();
        }
        try {
            new SchemaLoader(connection, session).loadAll();
            session.getNetworkStatus().load(connection);
            session.getStatusMonitor().loadAll(connection);
            readRows(connection, session);
            return true;
        } catch (SQLException e) {
            ErrorDialogs.reportExceptionOnScreen(gc, getDisplayName(), e);
            // The error is shown on the screen of the given configuration; the finally block still
            // closes the connection.
            return false;
        } finally {
            close(connection);
        }
    }

    @Override
    public boolean save(Session session, GraphicsConfiguration gc) {
        DbConnection connection = null;
        try {
            connection = connect(gc);
            if (connection == null) {
                return false;
            }
            new SchemaScriptWriter(connection, session).writeScript();
            session.getNetworkStatus().save(connection);
            session.getStatusMonitor().save(connection);
            for (Category3 kind : SlotEntry.supportedKinds) {
                ReportWriter6.exportTable(connection, session, kind);
            }
            // Rows are written only when a rows table is named.
            if (ROWS != null) {
                writeRows(connection, session);
            }
            // Committing last means that a failure at any earlier step leaves nothing committed,
            // and close then rolls the work back.
            connection.commit();
            return true;
        } catch (ConfigSecurityException e) {
            // A ConfigSecurityException from connecting is treated as a plain failure, with no
            // message shown.
            return false;
        } catch (SQLException e) {
            ErrorDialogs.reportExceptionOnScreen(gc, getDisplayName(), e);
            return false;
        } finally {
            close(connection);
        }
    }

    /** The view layouts of the channels and the record stores, as rows of their table (emptied first). */
    private static void writeRows(DbConnection connection, Session session) throws SQLException {
        // The table is emptied first so that rows from an earlier save do not stay alongside the
        // new ones.
        Db.clearTable(connection, connection.createStatement(), ROWS);
        BatchStatement rows = new BatchStatement(connection, ROWS);
        for (Category3 kind : SlotEntry.supportedKinds) {
            session.getChannelState(kind).writeRows(rows);
        }
        session.getRecordStore().writeRows(rows);
        rows.flush();
    }

    /** Each row of that table is a view layout's entry or a record store's value. */
    private static void readRows(DbConnection connection, Session session) throws SQLException {
        if (connection.isMissing(ROWS)) {
            return;
        }
        ResultReader table = Db.lookupTable(ROWS);
        ResultSet rows = table.select(connection);
        while (rows.next()) {
            String key = table.getString(rows, KEY), value = table.getString(rows, VALUE);
            // Rows that TypedStore does not take are kept as plain record store values.
            if (!TypedStore.applyEntry(session, key, value)) {
                session.getRecordStore().addValue(key, value);
            }
        }
    }

    /** Rolls back what was not committed (a save that failed) and closes the connection. */
    private static void close(DbConnection connection) {
        if (connection == null) {
            return;
        }
        try (Connection open = connection.getConnection()) {
            // After a successful save the commit has already happened, so the rollback changes
            // nothing, while a failed save is undone. The try-with-resources then closes the
            // connection; errors from either step are only logged.
            open.rollback();
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    /** A database is shared: nobody holds it alone. */
    @Override
    public String readText() {
        // Always null, and the two marker methods below do nothing.
        return null;
    }

    @Override
    public void writeMarker(GraphicsConfiguration gc) {
    }

    @Override
    public void deleteMarker(GraphicsConfiguration gc) {
    }

    @Override
    public String getDisplayName() {
        return name == null ? "" : name;
    }

    @Override
    public boolean isModified() {
        // Always false, so the document never reports changes of its own.
        return false;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}

/*
 * Static helpers that wrap table names and SQL text in ResultReader objects and run or batch
 * statements. They also send SQL errors to the log and, for showError, to a dialog as well.
 */
package app.tree;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Static entry to the database: table definitions by name, statements run once or in a batch,
 * and the reporting of database errors. A hidden (null) name or statement is absent.
 */
final class Db {

    /** The table of that name, or null for none. */
    static ResultReader lookupTable(String name) {
        // A null name gives null, so callers can test for absence with a null check.
        return name == null ? null : new ResultReader(null, name);
    }

    /** The statement of that text, or null for none. */
    static ResultReader query(String sql) {
        return sql == null ? null : new ResultReader(null, sql);
    }

    /** Runs a statement whose parameters are bound. */
    static void bind(DbConnection connection, PreparedStatement statement, ResultReader template) throws SQLException {
        // Runs at once; bindBatch below only queues the statement, so it still needs executeBatch
        // later.
        statement.executeUpdate();
    }

    /** Adds a statement whose parameters are bound to its batch. */
    static void bindBatch(DbConnection connection, PreparedStatement statement, ResultReader template) throws SQLException {
        statement.addBatch();
    }

    /** Runs one statement; an absent one is skipped. */
    static void execute(DbConnection connection, Statement statement, String sql) throws SQLException {
        if (sql == null) return;
        // The statement is logged before it runs, so a failing statement still appears in the log.
        Logger.log(sql);
        statement.execute(sql);
    }

    /** Empties a table. */
    static void clearTable(DbConnection connection, Statement statement, String table) throws SQLException {
        ResultReader found = lookupTable(table);
        // Nothing is deleted when the table does not exist; DELETE removes every row but keeps the
        // table itself.
        if (found != null && connection.tableExists(found)) {
            statement.executeUpdate("DELETE FROM " + connection.qualifiedName(found));
        }
    }

    /** Database work is never turned off: nothing in the program turns it off (only DbConnection.hasTable asks, and nothing calls that). */
    static boolean isDisabled() {
        return false;
    }

    static void reportError(SQLException e) {
        AppLogger.logLine(LogLevel.ERROR, e.getMessage());
    }

    static void showError(SQLException e) {
        reportError(e);
        ErrorDialogs.reportException(e.getMessage(), e);
    }
}

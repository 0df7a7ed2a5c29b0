/*
 * Exercises DbConnection directly over named H2 in-memory databases: open builds the wrapper the
 * way the builder does, and count reads the table through a second, independent connection to see
 * only what was committed.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Jobs 2 and 3: the JDBC wrapper over an H2 in-memory database, built as ConnectionBuilder builds it
 * (auto-commit off, the schema as the table prefix). The probe and settings SQL are hidden: the table
 * counts as missing, the schema as unnamed.
 */
class DatabaseWrapperTest {
    static DbConnection open(String db) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
        // connections in count reach the same data.
        Connection jdbc = DriverManager.getConnection("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1", "sa", "");
        jdbc.setAutoCommit(false);
        // The "APP." prefix ends with a dot, so qualifiedName can put it straight in front of a
        // table name, giving "APP.T" below.
        return new DbConnection(jdbc, "h2", "jdbc:h2:mem:" + db, ConnectionDialog.getValuesFor("h2"),
                ConnectionDialog.getPropertiesFor("h2"), "sa", "APP.");
    }

    static int count(String db) throws Exception {
        // A separate session, so rows this test has not committed are not counted.
        try (Connection other = DriverManager.getConnection("jdbc:h2:mem:" + db, "sa", "")) {
            ResultSet rows = other.createStatement().executeQuery("SELECT COUNT(*) FROM APP.T");
            rows.next();
            return rows.getInt(1);
        }
    }

    @Test
    void statementsCommitAndRollBackAndTablesAreNamedWithTheSchema() throws Exception {
        DbConnection cn = open("wrapper");
        Statement st = cn.createStatement();
        st.execute("CREATE SCHEMA APP");
        st.execute("CREATE TABLE APP.T(ID INT)");
        // The schema and table are committed first, so the rollback below undoes only the insert.
        cn.commit();
        st.execute("INSERT INTO APP.T VALUES (1)");
        cn.rollback();
        // The rolled-back insert leaves the table empty: 0 rows.
        assertEquals(0, count("wrapper"));
        st.execute("INSERT INTO APP.T VALUES (2)");
        cn.commit();
        // After the commit the second insert is seen: 1 row.
        assertEquals(1, count("wrapper"));

        assertEquals("APP.T", cn.qualifiedName(Db.lookupTable("T")));
        assertEquals("id", cn.getKeyColumn());
        assertTrue(cn.isMissing("T"));
        assertFalse(cn.checkTable(null));
        assertNull(cn.chooseTable(null));
        assertEquals("", cn.getSchema().toString());
        // After clearTable and a commit the committed row is still there, as the count of 1 shows.
        Db.clearTable(cn, st, "T");
        cn.commit();
        assertEquals(1, count("wrapper"));
        cn.close();
    }

    @Test
    void aBatchOfAHiddenStatementWritesNothing() throws Exception {
        DbConnection cn = open("batch");
        // Built with null as its second argument; the setters, addBatchIfSupported and flush leave
        // the batch count at 0.
        BatchStatement batch = new BatchStatement(cn, null);
        batch.setString("NAME", "x");
        batch.setInt("ORDER", 1);
        batch.addBatchIfSupported();
        batch.flush();
        assertEquals(0, batch.getBatchCount());
        cn.close();
    }
}

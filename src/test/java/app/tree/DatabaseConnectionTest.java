package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The connection dialog collects the settings, and ConnectionBuilder opens the JDBC connection
 * through the driver its name picks (H2 in-memory here, so that no server is needed; PostgreSQL's for a
 * server that can't be reached).
 */
class DatabaseConnectionTest {
    @Test
    void settingsOpenAConnectionWithoutAutoCommitAndTheSchemaAsPrefix() throws Exception {
        ConnectionBuilder builder = new ConnectionBuilder();
        builder.setName("h2:mem");
        builder.setHost("localhost");
        builder.setSchema("INFORMATION_SCHEMA");
        builder.setUser("sa");
        builder.setDatabase("connection");
        assertEquals("jdbc:h2:mem://localhost/connection", builder.getUrl());
        DbConnection connection = builder.getConnection();
        assertFalse(connection.getConnection().getAutoCommit());
        ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM "
                + connection.qualifiedName(Db.lookupTable("USERS")) + " WHERE USER_NAME = CURRENT_USER");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
        connection.close();
    }

    @Test
    void aServerThatCannotBeReachedGivesNoConnection() {
        ConnectionBuilder builder = new ConnectionBuilder();
        builder.setName("postgresql");
        builder.setHost("127.0.0.1");
        builder.setPort("1");
        builder.setDatabase("none");
        builder.setOptions("connectTimeout=2");
        assertEquals("jdbc:postgresql://127.0.0.1:1/none?connectTimeout=2", builder.getUrl());
        SwingAnswers.answer(JDialog::dispose); // the error shown where there is a screen
        assertNull(builder.getConnection());
    }

    @Test
    void dialogSettingsOpenAConnectionAndThePasswordIsKept() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConnectionBuilder builder = answer(new ConnectionBuilder(), "h2:mem", "localhost", "1", "", "sa", "dialog", "secret");
        assertEquals("h2:mem sa@localhost:1/dialog", builder.toString());
        DbConnection connection = builder.getConnection();
        assertNotNull(connection);
        connection.close();

        // opened again for the same host, user, port, schema and database, the dialog shows the password given before;
        // for another host or user it shows none
        for (String[] hostUser : new String[][] {{"localhost", "sa"}, {"elsewhere", "sa"}, {"localhost", "other"}}) {
            ConnectionBuilder again = new ConnectionBuilder();
            again.setName("h2:mem");
            again.setHost(hostUser[0]);
            again.setUser(hostUser[1]);
            again.setPort("1");
            again.setDatabase("dialog");
            assertEquals(hostUser[1].equals("sa") && hostUser[0].equals("localhost") ? "secret" : "",
                    new String(answer(again).getPassword()), String.join("@", hostUser));
        }
    }

    /** Shows the dialog, types the given texts into its fields (name, host, port, schema, user, database, password), presses OK. */
    static ConnectionBuilder answer(ConnectionBuilder builder, String... texts) throws Exception {
        return answer(() -> ConnectionDialog.showDialog(builder, "test", null), texts);
    }

    static <T> T answer(Callable<T> show, String... texts) throws Exception {
        SwingAnswers.answer(dialog -> fill(dialog, texts));
        return show.call();
    }

    static void fill(JDialog dialog, String... texts) {
        List<JTextField> fields = SwingAnswers.all(dialog.getContentPane(), JTextField.class);
        if (texts.length > 0) {
            JTextField password = fields.stream().filter(f -> f instanceof JPasswordField).findFirst().get();
            fields.remove(password);
            for (int i = 0; i < 6; i++) fields.get(i).setText(texts[i]);
            password.setText(texts[6]);
        }
        dialog.getRootPane().getDefaultButton().doClick();
    }
}

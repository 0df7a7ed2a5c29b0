package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Job 1: the connection dialog collects the settings, and ConnectionBuilder opens the connection
 * through the PostgreSQL driver. Needs a display and a PostgreSQL server on 127.0.0.1 (port PGPORT,
 * default 5432) that lets user postgres in.
 */
class DatabaseConnectionTest {
    static final String PORT = System.getenv().getOrDefault("PGPORT", "5432");

    @Test
    void dialogSettingsOpenAPostgresConnectionAndKeepThePassword() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConnectionBuilder builder = answer(new ConnectionBuilder(), "postgresql", "127.0.0.1", PORT, "", "postgres", "postgres", "secret");
        assertEquals("postgresql postgres@127.0.0.1:" + PORT + "/postgres", builder.toString());

        DbConnection connection = builder.getConnection();
        assertNotNull(connection, "no connection: is PostgreSQL running on 127.0.0.1:" + PORT + "?");
        try {
            assertFalse(connection.getConnection().getAutoCommit());
            ResultSet rows = connection.createStatement().executeQuery("SELECT current_user");
            assertTrue(rows.next());
            assertEquals("postgres", rows.getString(1));
        } finally {
            connection.close();
        }

        // opened again for the same port, schema and database, the dialog shows the password given before
        ConnectionBuilder again = new ConnectionBuilder();
        again.setName("postgresql");
        again.setHost("127.0.0.1");
        again.setPort(PORT);
        again.setDatabase("postgres");
        assertEquals("secret", new String(answer(again).getPassword()));
    }

    /** Shows the dialog, types the given texts into its fields (name, host, port, schema, user, database, password), presses OK. */
    static ConnectionBuilder answer(ConnectionBuilder builder, String... texts) throws Exception {
        return answer(() -> ConnectionDialog.showDialog(builder, "test", null), texts);
    }

    static <T> T answer(Callable<T> show, String... texts) throws Exception {
        SwingAnswers.answer(dialog -> {
            List<JTextField> fields = SwingAnswers.all(dialog.getContentPane(), JTextField.class);
            if (texts.length > 0) {
                JTextField password = fields.stream().filter(f -> f instanceof JPasswordField).findFirst().get();
                fields.remove(password);
                for (int i = 0; i < 6; i++) fields.get(i).setText(texts[i]);
                password.setText(texts[6]);
            }
            dialog.getRootPane().getDefaultButton().doClick();
        });
        return show.call();
    }
}

/*
 * Mutable holder for connection settings. Every string setter trims its value and maps null to "",
 * so those fields are never null, while the password array is stored as given. getUrl builds a
 * JDBC URL from the fields. getConnection opens that URL through DriverManager and wraps the
 * connection with driver-specific values from ConnectionDialog.
 */
package app.tree;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The settings of a database connection as the connection dialog collects them: the driver's name
 * (its JDBC sub-protocol), host, port, schema, user, database, password and URL options. It opens
 * the JDBC connection through the driver on the class path.
 */
public class ConnectionBuilder {
    private String name = "";
    private String host = "";
    private String port = "";
    private String schema = "";
    private String user = "";
    private String database = "";
    private char[] password;
    private String options = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = text(name); }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = text(host); }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = text(port); }
    public String getSchema() { return schema; }
    public void setSchema(String schema) { this.schema = text(schema); }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = text(user); }
    public String getDatabase() { return database; }
    public void setDatabase(String database) { this.database = text(database); }
    public char[] getPassword() { return password; }
    /**
     * Keeps the caller's array itself, so later changes to that array show up here.
     */
    public void setPassword(char[] password) { this.password = password; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = text(options); }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    /** The JDBC URL: jdbc:name://host[:port]/database[?options]. */
    String getUrl() {
        StringBuilder url = new StringBuilder("jdbc:").append(name.toLowerCase()).append("://").append(host);
        if (port.length() > 0) {
            url.append(':').append(port);
        }
        url.append('/').append(database);
        if (options.length() > 0) {
            // A leading "?" in the options is not doubled.
            url.append(options.startsWith("?") ? "" : "?").append(options);
        }
        return url.toString();
    }

    /** Opens the connection (auto-commit off); null where it can't be opened, after the error is shown. */
    public DbConnection getConnection() {
        String url = getUrl();
        Properties properties = new Properties();
        // The user property is set only when the user is non-empty, but the password is set
        // whenever the array is non-null, even when it is empty.
        if (user.length() > 0) {
            properties.setProperty("user", user);
        }
        if (password != null) {
            properties.setProperty("password", new String(password));
        }
        try {
            Connection connection = DriverManager.getConnection(url, properties);
            // Auto-commit is off, so work done on the connection takes effect only when the caller
            // commits.
            connection.setAutoCommit(false);
            String driver = ConnectionDialog.normalizeDriver(name);
            // A non-empty schema is passed with a trailing dot, such as "sales.", and an empty one
            // as null; toString() supplies the display text.
            return new DbConnection(connection, toString(), url, ConnectionDialog.getValuesFor(driver),
                    ConnectionDialog.getPropertiesFor(driver), user, schema.length() > 0 ? schema + "." : null);
        } catch (SQLException e) {
            // Only SQLException is caught: it is logged with the URL, shown to the user, and null
            // is returned.
            AppLogger.logLine(LogLevel.ERROR, url + ": " + e.getMessage());
            ErrorDialogs.reportException(url, e);
            return null;
        }
    }

    @Override
    public String toString() {
        // The password is left out: name "MySQL", user "app", host "db", port "3306" and database
        // "shop" give "MySQL app@db:3306/shop".
        return name + " " + (user.length() > 0 ? user + "@" : "") + host + (port.length() > 0 ? ":" + port : "") + "/" + database;
    }
}

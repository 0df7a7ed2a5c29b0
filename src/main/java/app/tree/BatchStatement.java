/*
 * Wraps a PreparedStatement whose SQL and parameter positions come from a query template looked up
 * by text. Values are bound by name and cut to the template's byte limits, then each row is bound
 * and either queued for a batch or bound without batching, depending on what the driver reports. A
 * null query text gives a wrapper without a PreparedStatement, and every setter and add call on it
 * returns without doing anything. Log texts and one parameter name come from a static string table
 * built at class load.
 */
package app.tree;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * PreparedStatement wrapper that binds parameters by name, resolving each name to its
 * positional index via {@code paramIndexes}.
 */
public class BatchStatement
{
    private final DbConnection source;
    private final PreparedStatement statement;
    private final ResultReader template;
    /**
     * Filled by buildInsert while the SQL is built; it maps each parameter name to the index that
     * the setters pass to JDBC.
     */
    private final Map<String, Integer> paramIndexes = new HashMap<>();
    /**
     * Counts the rows added; flush does nothing while it is zero.
     */
    private int batchCount = 0;
    /**
     * Null until the driver is first asked, after which it caches the answer.
     */
    private Boolean batchSupported;
    /**
     * 0 before any addBatchIfSupported, 1 after it, and 2 once flush has run with rows pending;
     * flush logs when it finds any state other than 1.
     */
    private int state = 0;


    private static boolean batchEnabled = true;

    public BatchStatement(final DbConnection param, final String string) throws SQLException
    {
        source = param;

        final Connection connection = param.getConnection();

        // Db.query resolves the text to a template; the null check on the text below matters only
        // when no template is found.
        template = Db.query(string);

        if (template != null)
        {
            // buildInsert returns the driver's SQL and also fills paramIndexes, so the map is
            // ready before any setter runs.
            final String nativeSql = template.buildInsert(param, paramIndexes);
            statement = connection.prepareStatement(nativeSql);
        }
        else if (string == null)
        {
            // a hidden statement: its rows are not written
            statement = null;
        }
        else
        {
            // An unknown non-null text fails at construction, with a table message followed by the
            // text.
            throw new RuntimeException(lookupStrings[2]
                + string);
        }
    }

    public void setString(final String name, String s) throws SQLException
    {
        if (statement == null)
        {
            return;
        }

        final int index = findIndex(name);
        // Names that are not in the template are skipped without error; findIndex has already
        // logged them.
        if (index < 0)
        {
            return;
        }

        try
        {
            // Truncate the value until its UTF-8 form fits the parameter's byte limit
            final int maxBytes = template.getColumnLength(name);
            // No cutting is done for a limit of zero or less, or for a null value.
            if (maxBytes > 0 && s != null)
            {
                final String original = s;

                final int originalChars = s.length();
                // Characters are removed from the end and the rest is encoded again each round;
                // with a 5-byte limit, "abcdé" (6 bytes, since é takes 2) becomes "abcd".
                while (utf8Bytes(s).length > maxBytes)
                {
                    // remove one character at a time until it fits
                    s = s.substring(0, s.length() - 1);
                }

                // A warning with the old and the new value is logged only when something was cut.
                if (s.length() < originalChars)
                {
                    AppLogger.logFormatted(LogLevel.WARNING,
                        lookupStrings[5],
                        original,
                        s);
                }
            }

            statement.setString(index, s);
        }
        catch (final SQLException e)
        {
            // re-throw SQL issues
            throw e;
        }
        catch (final Exception e)
        {
            // insert empty string for any other failure
            statement.setString(index, "");
        }
    }

    /**
     * Maps a named parameter to its positional index, or -1 when not found.
     */
    private int findIndex(final String name)
    {
        try
        {
            // A missing name makes get return null and intValue throw; the catch turns that into
            // -1.
            return paramIndexes.get(name).intValue();
        }
        catch (final Exception e)
        {
            // The error is logged for every missing name except one name from the table, compared
            // ignoring case, which may be absent without a log entry.
            if (!name.equalsIgnoreCase(lookupStrings[1]))
            {
                AppLogger.logFormatted(LogLevel.ERROR,
                    lookupStrings[0],
                    name,
                    template.getName());
            }

            return -1;
        }
    }

    private byte[] utf8Bytes(final String s)
    {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    void setBoolean(final String string, final boolean b) throws SQLException
    {
        if (statement == null)
        {
            return;
        }

        final int index = findIndex(string);
        if (index >= 0)
        {
            statement.setBoolean(index, b);
        }
    }

    public void setInt(final String string, final int n) throws SQLException
    {
        if (statement == null)
        {
            return;
        }

        final int index = findIndex(string);
        if (index >= 0)
        {
            statement.setInt(index, n);
        }
    }

    void setFloat(final String string, final float f) throws SQLException
    {
        if (statement == null)
        {
            return;
        }

        final int index = findIndex(string);
        if (index >= 0)
        {
            statement.setFloat(index, f);
        }
    }

    /**
     * Stores {@link System#currentTimeMillis()} in the named parameter {@code param}.
     *
     * @param param
     * @throws SQLException if the timestamp cannot be set.
     */
    public void setNow(final String param) throws SQLException
    {
        setTime(param, System.currentTimeMillis());
    }

    void setTime(final String string, long l) throws SQLException
    {
        // Times below 1 ms, such as 0 or a negative value, are raised to 1, so the stored
        // timestamp always lies after the epoch.
        if (l < 1L)
        {
            l = 1L;
        }

        setTimestamp(string, new Timestamp(l));
    }

    private void setTimestamp(final String string, final Timestamp timestamp) throws SQLException
    {
        if (statement == null)
        {
            return;
        }

        final int index = findIndex(string);
        if (index >= 0)
        {
            statement.setTimestamp(index, timestamp);
        }
    }

    public void addBatch() throws SQLException
    {
        if (statement == null)
        {
            return;
        }

        // When the template has the table's alias parameter, it is filled with the connection's
        // alias before binding, replacing any value set earlier.
        final int index = findIndex(lookupStrings[3]);
        if (index >= 0)
        {
            setString(lookupStrings[3], source.getAlias());
        }

        // Binds through Db.bind, the path used when batching is not supported; batchCount still
        // rises, so flush sees the row.
        Db.bind(source, statement, template);
        ++batchCount;
    }

    public void addBatchIfSupported() throws SQLException
    {
        // state is set before the null check, so even a wrapper without a statement records the
        // call.
        state = 1;
        if (statement == null)
        {
            return;
        }

        // Without driver support this falls back to addBatch, which counts the row itself; hence
        // the early return.
        if (!this.supportsBatch())
        {
            addBatch();
            return;
        }

        final int index = findIndex(lookupStrings[3]);
        if (index >= 0)
        {
            setString(lookupStrings[3], source.getAlias());
        }

        // Db.bindBatch is the batched counterpart of Db.bind used in addBatch.
        Db.bindBatch(source, statement, template);
        ++batchCount;
    }

    public void flush() throws SQLException
    {
        // While no rows were added nothing happens, not even the change of state.
        if (batchCount == 0)
        {
            return;
        }

        if (state != 1)
        {
            // A flush not preceded by addBatchIfSupported is logged with its state, for example 0
            // when only addBatch was used, or 2 on a second flush.
            Logger.log(lookupStrings[4], Integer.valueOf(this.state));
        }

        state = 2;
        // Without driver support the rows went through addBatch one by one, so there is no batch
        // to run.
        if (!this.supportsBatch())
        {
            return;
        }

        if (statement != null)
        {
            // The update counts that executeBatch returns are discarded.
            statement.executeBatch();
        }
    }

    private boolean supportsBatch()
    {
        // The driver is asked once per statement, and either answer is cached.
        if (batchSupported == null)
        {
            try
            {
                final DatabaseMetaData metaData = source.getConnection().getMetaData();

                // Only a yes from the metadata counts; null metadata, a no or any exception all
                // fall through to false, with a log message.
                if (metaData != null && metaData.supportsBatchUpdates())
                {
                    batchSupported = true;
                    return batchSupported.booleanValue();
                }
            }
            catch (final Exception ex)
            {
            }

            Logger.log(lookupStrings[6]);
            batchSupported = false;
        }

        return batchSupported.booleanValue();
    }

    public int getBatchCount()
    {
        return batchCount;
    }

    public static void setBatchEnabled(final boolean flag)
    {
        // A static switch shared by every statement.
        BatchStatement.batchEnabled = flag;
    }

    public static boolean isBatchEnabled()
    {
        return BatchStatement.batchEnabled;
    }

    public static boolean canBatch()
    {
        return !BatchStatement.isBatchEnabled();
    }

    /**
     * Decodes the length-prefixed chunks of {@code packed} into {@code target}, starting at
     * {@code count}, and returns the new count.
     */
    private static int unpack(final String[] target, int count, final String packed, int length, final int key)
    {
        // Each chunk's characters are XORed position by position with the key combined with a mask
        // that cycles through seven values; the result is interned and stored in the next slot of
        // target.
        int position = 0;
        while (packed.length() > 0)
        {
            final char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            while (++index < chars.length);

            target[count++] = new String(chars).intern();
            position += length;
            // The loop stops when the position reaches the end of packed, and the return gives the
            // next free slot, so a later call can go on filling the same array.
            if (position >= packed.length())
            {
                return count;
            }

            // the next chunk's length precedes it
            length = packed.charAt(position);
            position++;
        }
        return count;
    }

    private static final String[] lookupStrings;
    static
    {
        // Two calls fill one seven-slot table, each with its own first length and key; the second
        // starts at the count the first returned.
        final String[] decoded = new String[7];
        final int count = unpack(decoded, 0, "", '\u0015', 84);
        unpack(decoded, count, "", '\u001a', 88);
        lookupStrings = decoded;
    }
}

/*
 * Keeps item bindings grouped by a TreeNode3 kind, each group kept sorted, and moves them between
 * that map, a tag-based document and database tables. Every loading path (importFrom, loadAll,
 * loadPending) goes through add, which also queues the binding's item for export and resets the
 * session's caches. exportTo writes item data and then binding data as two sections, while
 * writeTables sets up three batch statements and fills them from every binding. An EditModel state
 * or counter read at the start of a method can end its loop early.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordIndex {
    /**
     * Supplies the export queue and cache reset used by add, and is handed to ItemBinding when
     * bindings are read.
     */
    private final Session session;
    private long lastLoadedId = Long.MIN_VALUE;
    private long lastSavedId = Long.MIN_VALUE;
    private final Map<TreeNode3, List<ItemBinding>> entriesByKey;
    private final Map<TreeNode3, List<ItemBinding>> pendingByKey;

    public RecordIndex(Session session) {
        this.lastLoadedId = Long.MIN_VALUE;
        this.lastSavedId = Long.MIN_VALUE;
        this.entriesByKey = new HashMap<TreeNode3, List<ItemBinding>>();
        this.pendingByKey = new HashMap<TreeNode3, List<ItemBinding>>();
        this.session = session;
    }

    /**
     * Null items are ignored. List.remove drops the first binding equal to item, so re-adding an
     * equal binding replaces it instead of duplicating it; the list is then re-sorted on every
     * add.
     */
    public void add(ItemBinding item) {
        int state = EditModel.getState();
        if (item == null) {
            return;
        }
        List<ItemBinding> list = this.entriesByKey.get(item.getKind());
        if (list == null) {
            list = new ArrayList<ItemBinding>();
            this.entriesByKey.put(item.getKind(), list);
            if (state != 0) {
                list.remove(item);
            }
        } else {
            list.remove(item);
        }
        list.add(item);
        // Uses ItemBinding's Comparable order, so each group stays sorted after each insertion.
        Collections.sort(list);
        // Runs for every accepted add, so a bulk load queues and resets once per row.
        this.session.getExportQueue().enqueue(item.getItem());
        this.session.resetCaches();
    }

    /**
     * Returns null, not an empty list, for a kind never added, and hands back the live list, so
     * caller changes alter the index.
     */
    public List<ItemBinding> getEntries(final TreeNode3 kind) {
        return this.entriesByKey.get(kind);
    }

    /**
     * Writes nothing when the map is empty. An exception in either pass is reported through
     * ErrorDialogs and ends only that pass, so the closing and opening calls after it still run.
     */
    @SuppressWarnings("unchecked")
    public void exportTo(TagWriter writer, boolean b) {
        int state = EditModel.getState();
        if (this.entriesByKey.isEmpty()) {
            return;
        }
        writer.startObject(RecordIndex.lookupStrings[14]);
        // Stays null unless the state guard cuts the first pass short.
        Iterator<?> iterator = null;
        try {
            for (final List<ItemBinding> list : this.entriesByKey.values()) {
                if (state != 0) {
                    iterator = list.iterator();
                    break;
                }
                for (final ItemBinding itemBinding : list) {
                    itemBinding.getItem().write(writer);
                }
            }
        }
        catch (Exception ex) {
            ErrorDialogs.reportError(RecordIndex.lookupStrings[7], ex);
        }
        // With state 0 the first pass finishes with iterator still null, so the item section is
        // closed and the binding section opened here.
        if (iterator == null) {
            writer.closeObject(RecordIndex.lookupStrings[7]);
            writer.startObject(RecordIndex.lookupStrings[3]);
        }
        try {
            if (iterator == null) {
                // The second pass walks all groups again from the start, calling writeTo with the
                // caller's flag.
                iterator = this.entriesByKey.values().iterator();
            }
            while (iterator.hasNext()) {
                final List<ItemBinding> list2 = (List<ItemBinding>) iterator.next();
                if (state != 0) {
                    return;
                }
                for (final ItemBinding itemBinding2 : list2) {
                    itemBinding2.writeTo(writer, b);
                }
            }
        }
        catch (Exception ex2) {
            ErrorDialogs.reportError(RecordIndex.lookupStrings[8], ex2);
        }
        writer.closeObject(RecordIndex.lookupStrings[3]);
    }

    /**
     * Returns silently when the container element is absent; otherwise each matching child is read
     * into a binding and added. A zero counter stops after the first child.
     */
    public void importFrom(Node node) {
        int counter = EditModel.getCounter();
        final Node element = node.findElement(RecordIndex.lookupStrings[13]);
        if (element == null) {
            return;
        }
        for (final Node child : element.getElementsByName(RecordIndex.lookupStrings[11])) {
            this.add(ItemBinding.readFrom(this.session, child));
            if (counter == 0) {
                break;
            }
        }
    }

    public void save(final DbConnection connection) throws SQLException {
        this.writeTables(connection);
    }

    /**
     * Three statements run on one shared Statement, each followed by a batch on its own SQL text;
     * each item writes into the first two batches and each binding binds parameters into the
     * third. Batches are flushed and totals logged only after the loop, so a zero counter returns
     * before any flush. SQLException propagates to the caller.
     */
    private void writeTables(DbConnection conn) throws SQLException {
        final Statement statement = conn.createStatement();
        Db.execute(conn, statement, RecordIndex.lookupStrings[9]);
        final BatchStatement batchStatement = new BatchStatement(conn, RecordIndex.lookupStrings[4]);
        Db.execute(conn, statement, RecordIndex.lookupStrings[2]);
        int counter = EditModel.getCounter();
        final BatchStatement batchStatement2 = new BatchStatement(conn, RecordIndex.lookupStrings[1]);
        Db.execute(conn, statement, RecordIndex.lookupStrings[10]);
        final BatchStatement batchStatement3 = new BatchStatement(conn, RecordIndex.lookupStrings[6]);
        for (final List<ItemBinding> list : this.entriesByKey.values()) {
            if (counter == 0) {
                return;
            }
            for (final ItemBinding itemBinding : list) {
                itemBinding.getItem().saveTo(batchStatement, batchStatement2);
                itemBinding.bindParams(batchStatement3);
            }
        }
        batchStatement.flush();
        batchStatement2.flush();
        batchStatement3.flush();
        AppLogger.logTotal(RecordIndex.lookupStrings[12], batchStatement, batchStatement2, batchStatement3);
    }

    /**
     * Skips everything when the connection reports the checked name missing. An SQLException is
     * logged at ERROR and ends the load, keeping bindings already added; a nonzero state stops
     * after the first row.
     */
    public void loadAll(DbConnection connection) {
        int state = EditModel.getState();
        if (connection.isMissing(RecordIndex.lookupStrings[5])) {
            return;
        }
        try {
            final ResultReader query = Db.query(RecordIndex.lookupStrings[0]);
            final ResultSet resultSet = query.select(connection);
            while (resultSet.next()) {
                this.add(ItemBinding.load(this.session, resultSet, query));
                if (state != 0) {
                    return;
                }
            }
        }
        catch (SQLException ex) {
            AppLogger.logLine(LogLevel.ERROR, ex.getMessage());
        }
    }

    /**
     * Same flow as loadAll, but builds bindings with loadBasic and queries the same entry it
     * checked for.
     */
    public void loadPending(DbConnection connection) {
        int state = EditModel.getState();
        if (connection.isMissing(RecordIndex.lookupStrings[6])) {
            return;
        }
        try {
            final ResultReader query = Db.query(RecordIndex.lookupStrings[6]);
            final ResultSet resultSet = query.select(connection);
            while (resultSet.next()) {
                this.add(ItemBinding.loadBasic(this.session, resultSet, query));
                if (state != 0) {
                    return;
                }
            }
        }
        catch (SQLException ex) {
            AppLogger.logLine(LogLevel.ERROR, ex.getMessage());
        }
    }

    private static final String[] lookupStrings;

    // Decodes the two packed string tables.
    static {
        final String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int pos = -1;
        int seed = 59;
        boolean secondTable = false;
        // Each chunk starts after its length character; every char is XORed with seed ^ a mask
        // picked by index mod 7, interned, and the char after the chunk gives the next length.
        while (packedLength > 0) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the first table ends, the loop restarts once on the second table with its own
            // start length and seed, filling the same array.
            if (secondTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0013';
            pos = -1;
            seed = 68;
            secondTable = true;
        }
        lookupStrings = decoded;
    }
}

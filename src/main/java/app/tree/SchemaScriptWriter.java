package app.tree;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SchemaScriptWriter {

    private final Map<ColumnKey, Integer> idsByKey = new HashMap<>();
    private final DbConnection database;
    private final Session model;
    private final BitSet usedIds = new BitSet();
    private BatchStatement sequenceWriter;
    private final BatchStatement indexWriter;
    private final BatchStatement foreignKeyWriter;
    private final BatchStatement constraintWriter;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] table = new String[73];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (encodedLength == 0) STRINGS = table; else decode:
        while (true) {
            int seed = 72;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passAlias = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferAlias = buffer;
                        int keyAlias = key;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int limitAlias = limit;
                            switch (currentPass) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    STRINGS = table;
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0005';
                                    pos = -1;
                                    break;
                            }
                            seed = 41;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyCopy = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] output = target;
                        int slot = position;
                        int mixKey = keyCopy;
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 59;
                                break;
                            case 1:
                                salt = 99;
                                break;
                            case 2:
                                salt = 84;
                                break;
                            case 3:
                                salt = 16;
                                break;
                            case 4:
                                salt = 92;
                                break;
                            case 5:
                                salt = 32;
                                break;
                            default:
                                salt = 111;
                                break;
                        }
                        output[slot] = (char) (original ^ (mixKey ^ salt));
                        index++;
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        keyCopy = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }

    SchemaScriptWriter(DbConnection database, Session model) throws SQLException {
        this.database = database;
        this.model = model;
        Statement stmt = database.createStatement();
        String type = STRINGS[17];
        if (database.checkTable(type)) {
            ResultReader store = Db.lookupTable(type);
            String out = STRINGS[16] + database.qualifiedName(store);
            if (store.includesPrimaryKey(database)) {
                String id = STRINGS[20];
                String schName = STRINGS[57];
                String sq = database.quoteIfReserved(id);
                String sx = database.getAlias();
                String sc = String.format(schName, sq, sx);
                out += sc;
            }
            stmt.executeUpdate(out);
            StringBuilder label = new StringBuilder();
            Logger.log(label.append(STRINGS[63]).append(type).append(STRINGS[48]).toString());
            this.sequenceWriter = new BatchStatement(database, type);
        }
        String cmd = STRINGS[6];
        Db.execute(database, stmt, cmd);
        String command = STRINGS[38];
        this.indexWriter = new BatchStatement(database, command);
        String operation = STRINGS[19];
        Db.execute(database, stmt, operation);
        String query = STRINGS[64];
        this.foreignKeyWriter = new BatchStatement(database, query);
        String cmdSeq = STRINGS[2];
        Db.execute(database, stmt, cmdSeq);
        String seq = STRINGS[61];
        this.constraintWriter = new BatchStatement(database, seq);
    }

    public void writeScript() throws SQLException {
        writeRootTable();
        writeJoinEntries();
        writeSequences();
        writeRelations();
        writeForeignKeys();
        writeUniqueKeys();
        writeEntities();
        writeProperties();
        if (this.sequenceWriter != null) {
            this.sequenceWriter.flush();
        }
        if (this.indexWriter != null) {
            this.indexWriter.flush();
        }
        if (this.foreignKeyWriter != null) {
            this.foreignKeyWriter.flush();
        }
        if (this.constraintWriter != null) {
            this.constraintWriter.flush();
        }
        if (this.sequenceWriter != null) {
            AppLogger.logTotal(STRINGS[31], this.sequenceWriter);
        }
        AppLogger.logTotal(STRINGS[27], this.indexWriter);
        AppLogger.logTotal(STRINGS[33], this.constraintWriter);
    }

    private void writeEntities() throws SQLException {
        boolean batching = BatchStatement.canBatch();
        Statement statement = this.database.createStatement();
        String str = STRINGS[66];
        Db.execute(this.database, statement, str);
        BatchStatement target = new BatchStatement(this.database, STRINGS[21]);
        for (Object entry : this.model.getCatalog()) {
            Topic group = (Topic) entry;
            String str2 = STRINGS[0];
            target.setString(str2, group.getName());
            if (batching) {
                return;
            }

            for (Node3 item : group.getAllItems()) {
                MapNode feature = item.getMapNode();
                if (feature == null || !feature.isLocked()) {
                    continue;
                }
                String str3 = STRINGS[13];
                target.setString(str3, feature.getLabel());
                String str4 = STRINGS[44];
                String label = feature.getParentNode().getLabel();
                writeRow(target, str4, label);
                Map<String, String> props = feature.getProperties();
                for (String key : props.keySet()) {
                    String value = props.get(key);
                    writeRow(target, key, value);
                }
            }
        }
        target.flush();
    }

    private void writeProperties() throws SQLException {
        Statement stat = this.database.createStatement();
        String statement = STRINGS[60];
        Db.execute(this.database, stat, statement);
        boolean flag = BatchStatement.canBatch();
        BatchStatement stmt = new BatchStatement(this.database, STRINGS[45]);
        Iterator groups = this.model.getCatalog().iterator();

        while (groups.hasNext()) {
            Topic gt = (Topic) groups.next();
            String key = STRINGS[0];
            stmt.setString(key, gt.getName());
            if (flag) {
                return;
            }

            for (Node3 item : gt.collectSelectable()) {
                String key1 = STRINGS[5];
                String title = item.getTitle();
                stmt.setString(key1, title);
                String str = STRINGS[30];
                String value = ElementEditor.previousName(item);
                writeRow(stmt, str, value);
                String desc = item.getDescription();
                String key2 = STRINGS[41];
                writeRow(stmt, key2, desc);
                String key3 = STRINGS[54];
                String value1 = item.getKeywords();
                writeRow(stmt, key3, value1);
                String colour = STRINGS[28];
                String text = item.getSources().toString();
                writeRow(stmt, colour, text);
                boolean boo = item.getTypes().isEmpty();
                if (!boo) {
                    writeRow(stmt, STRINGS[15], ElementEditor.formatTypes(item));
                }
                if (!item.getAccounts().isEmpty()) {
                    writeRow(stmt, STRINGS[9], ElementEditor.formatItems(item));
                }
                if (!item.getExtras().isEmpty()) {
                    writeRow(stmt, STRINGS[52], ElementEditor.formatLinks(item));
                }
            }
        }
        stmt.flush();
    }

    private void writeRow(BatchStatement ss, String key, String text) throws SQLException {
        String key1 = STRINGS[34];
        ss.setString(key1, key);
        String key2 = STRINGS[24];
        ss.setString(key2, text);
        ss.addBatchIfSupported();
    }

    private int assignId(ColumnKey key) throws SQLException {
        Integer num = this.idsByKey.get(key);
        if (num != null) {
            return num;
        }
        int size = this.idsByKey.size();
        this.idsByKey.put(key, size);
        if (this.sequenceWriter != null) {
            this.sequenceWriter.setInt(STRINGS[70], size);
            this.sequenceWriter.addBatchIfSupported();
        }
        BatchStatement data = null;
        Node2 node = key.getNode();
        Item item = node.getGroup();
        if (item != null) {
            Item ty = item;
            this.usedIds.set(ty.getIndex());
            data = this.indexWriter;
            String key1 = STRINGS[18];
            String name = key.getOwnerName();
            data.setString(key1, name);
            String key2 = STRINGS[36];
            String name1 = ty.getName();
            data.setString(key2, name1);
            String key3 = STRINGS[3];
            data.setInt(key3, size);
        } else {
            Class kls = node.getClass();
            if (kls == MapNode.class) {
                MapNode feature = node.getFeature();
                data = constraintWriter;
                String key4 = STRINGS[68];
                String owner = key.getOwnerName();
                data.setString(key4, owner);
                String key5 = STRINGS[39];
                String name2 = feature.getModel().getName();
                data.setString(key5, name2);
                String key6 = STRINGS[8];
                String label = feature.getLabel();
                data.setString(key6, label);
                String key7 = STRINGS[3];
                data.setInt(key7, size);
            } else {
                kls = node.getClass();
                if (kls == Declaration.class) {
                    Declaration declaration = node.asLink();
                    data = foreignKeyWriter;
                    String key8 = STRINGS[68];
                    String owner1 = key.getOwnerName();
                    data.setString(key8, owner1);
                    String key9 = STRINGS[62];
                    String scope = declaration.getScope();
                    data.setString(key9, scope);
                    String key10 = STRINGS[8];
                    String label = declaration.getLabel();
                    data.setString(key10, label);
                    String key11 = STRINGS[3];
                    data.setInt(key11, size);
                }
            }
        }
        if (data != null) {
            data.addBatchIfSupported();
        }
        return size;
    }

    private void writeRootTable() throws SQLException {
        Statement stat = this.database.createStatement();
        String statement = STRINGS[25];
        Db.execute(this.database, stat, statement);
        BatchStatement items = new BatchStatement(this.database, STRINGS[25]);
        new ArrayList<>(this.model.getSourceRegistry().getAllNodes()).addAll(this.model.getExternalSources());
        MenuTree menuTree = this.model.getNetworkStatus();
        writeEntries(items, menuTree);
        writeCollectionEntries(items, menuTree);

        items.flush();
        String key = STRINGS[50];
        AppLogger.logTotal(key, items);
    }

    private void writeEntries(BatchStatement result, MenuTree menuTree) throws SQLException {
        boolean commitMode = BatchStatement.isBatchEnabled();
        Map groups = this.model.getModules().getEntryMap();
        for (Map.Entry out : (Set<Map.Entry>) groups.entrySet()) {
            StateKey sg = (StateKey) out.getKey();
            if (sg.getOwner() == null || this.model.isSourceActive(sg.getOwner()) || !commitMode) {
                if (menuTree.containsItem(sg.getScope()) || !commitMode) {
                    if (!sg.getScope().isHidden() || !commitMode) {
                        ApiLevel label = (ApiLevel) out.getValue();
                        if (!ApiLevel.isUnset(label) || !commitMode) {
                            ColumnKey key = new ColumnKey(sg);
                            int value = assignId(key);
                            int id = value;
                            result.setInt(STRINGS[3], id);
                            String key1 = STRINGS[47];
                            String scope = sg.getScope().asString();
                            result.setString(key1, scope);
                            String key2 = STRINGS[43];
                            String name = label.getName();
                            result.setString(key2, name);
                            result.addBatchIfSupported();
                            if (!commitMode) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void writeCollectionEntries  (
            BatchStatement result, MenuTree menuTree
    ) throws SQLException {
        boolean commitMode = BatchStatement.canBatch();
        Iterator entries = this.model.getModules().getCollectionMap().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry out = (Map.Entry) entries.next();
            ScopeKey list = (ScopeKey) out.getKey();
            if (list.getOwner() == null || this.model.isSourceActive(list.getOwner()) || commitMode) {
                if (menuTree.containsItem(list.getScope()) || commitMode) {
                    if (!list.getScope().isHidden() || commitMode) {
                        ApiLevel pl = (ApiLevel) out.getValue();
                        if (!ApiLevel.isUnset(pl) || commitMode) {
                            ColumnKey value = new ColumnKey(list);
                            int index = assignId(value);
                            int index2 = index;
                            result.setInt(STRINGS[3], index2);
                            String key2 = STRINGS[69];
                            String type = list.getScope().asString();
                            result.setString(key2, type);
                            String key3 = STRINGS[25];
                            String level = pl.getName();
                            result.setString(key3, level);
                            result.addBatchIfSupported();
                            if (commitMode) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void writeJoinEntries() throws SQLException {
        Statement statement = this.database.createStatement();
        String query = STRINGS[11];
        Db.execute(this.database, statement, query);
        boolean commit = BatchStatement.canBatch();
        BatchStatement target = new BatchStatement(this.database, STRINGS[32]);
        MenuTree menuTree = this.model.getNetworkStatus();
        Iterator mt = this.model.getModules().getJoinMap().entrySet().iterator();
        Map.Entry entry = null;
        PlaneKey key = null;
        AuditDetail node = null;
        // Set while an entry has been read but not yet handled.
        boolean next = false;

        while (mt.hasNext()) {
            entry = (Map.Entry) mt.next();
            key = (PlaneKey) entry.getKey();
            node = key.getNode();
            if (commit) {
                next = true;
                break;
            }
            if (node != null && !this.model.isSourceActive(key.getNode())) {
                continue;
            }
            if (!menuTree.containsItem(key.getOwner())) {
                continue;
            }
            PlaneEntry next1 = (PlaneEntry) entry.getValue();
            if (next1 == null) {
                continue;
            }

            for (Map.Entry mapping : next1.getMapping().entrySet()) {
                Item index = (Item) mapping.getKey();
                Item val = (Item) mapping.getValue();
                String key3 = STRINGS[3];
                ColumnKey key2 = new ColumnKey(key, index);
                int value = assignId(key2);
                target.setInt(key3, value);
                String key4 = STRINGS[69];
                String name = key.getOwner().asString();
                target.setString(key4, name);
                String key5 = STRINGS[4];
                ColumnKey columnKey = new ColumnKey(key, val);
                int index1 = assignId(columnKey);
                String value2 = String.valueOf(index1);
                target.setString(key5, value2);
                target.addBatchIfSupported();
            }
        }
        if (!next) {
            mt = this.model.getModules().getLinkMap().entrySet().iterator();
        }

        links:
        while (true) {
            if (next) {
                next = false;
                if (node != null && !this.model.isSourceActive(key.getNode()) && !commit) {
                    continue;
                }
                if (!menuTree.containsItem(key.getOwner()) && !commit) {
                    continue;
                }
                LinkIndex update = (LinkIndex) entry.getValue();
                if (update == null && !commit) {
                    continue;
                }

                for (Map.Entry item : update.getMapping().entrySet()) {
                    Node3 index3 = (Node3) item.getKey();
                    Node3 label = (Node3) item.getValue();
                    String key6 = STRINGS[3];
                    ColumnKey key7 = new ColumnKey(key, index3);
                    int type = assignId(key7);
                    target.setInt(key6, type);
                    String key8 = STRINGS[69];
                    String owner = key.getOwner().asString();
                    target.setString(key8, owner);
                    String key9 = STRINGS[10];
                    ColumnKey columnKey2 = new ColumnKey(key, label);
                    int targetType = assignId(columnKey2);
                    String value3 = String.valueOf(targetType);
                    target.setString(key9, value3);
                    target.addBatchIfSupported();
                    if (commit) {
                        continue links;
                    }
                }

                if (!commit) {
                    continue;
                }
            } else if (mt.hasNext()) {
                entry = (Map.Entry) mt.next();
                key = (PlaneKey) entry.getKey();
                if (commit) {
                    return;
                }

                node = key.getNode();
                next = true;
                continue;
            }
            break;
        }

        target.flush();
        String key10 = STRINGS[65];
        AppLogger.logTotal(key10, target);
    }

    private void writeSequences() throws SQLException {
        boolean commit = BatchStatement.canBatch();
        Statement statement = this.database.createStatement();
        String cmd = STRINGS[67];
        Db.execute(this.database, statement, cmd);
        BatchStatement target = new BatchStatement(this.database, STRINGS[26]);
        EditorSet editorSet = this.model.getLifecycle();

        for (NodeRef nodeRef : editorSet.getEntries().keySet()) {
            TreeNode3 treeNode3 = nodeRef.getOwner();
            if (commit) {
                return;
            }

            if (treeNode3 == null || this.model.contains(treeNode3)) {
                AuditDetail sg = nodeRef.getScope();
                if (sg == null || this.model.isSourceActive(sg)) {
                    Node2 node = nodeRef.getClassTarget();
                    if (node == null) {
                        node = nodeRef.getFieldTarget();
                    }

                    if (node != null) {
                        Column column = nodeRef.getKey();
                        String content = editorSet.resolveText(sg, node, column);
                        if (content != null && !content.isEmpty()) {
                            ColumnKey nodeKey = ColumnKey.fromRef(nodeRef);
                            if (nodeKey != null) {
                                int entityId = assignId(nodeKey);
                                String key5 = STRINGS[3];
                                target.setInt(key5, entityId);
                                String key6 = STRINGS[69];
                                String scopeText = column == Column.NONE
                                        ? ""
                                        : column.asString();
                                target.setString(key6, scopeText);
                                String key3 = STRINGS[37];
                                target.setString(key3, content);
                                target.addBatchIfSupported();
                            }
                        }
                    }
                }
            }
        }

        target.flush();
        String cmd2 = STRINGS[1];
        AppLogger.logTotal(cmd2, target);
    }

    private void writeRelations() throws SQLException {
        boolean flag = BatchStatement.canBatch();
        RuleStore provider = this.model.getRuleProvider();
        Statement statement = this.database.createStatement();
        String cmd = STRINGS[40];
        Db.execute(this.database, statement, cmd);
        BatchStatement target = new BatchStatement(this.database, STRINGS[58]);
        Iterator it = provider.getDefaultItems().iterator();
        Iterator iter;
        while (true) {
            if (!it.hasNext()) {
                iter = provider.getKeys().iterator();
                break;
            }
            Filter defaultItem = (Filter) it.next();
            iter = defaultItem.getItems().iterator();
            if (flag) {
                break;
            }

            while (iter.hasNext()) {
                Item include = (Item) iter.next();
                this.usedIds.set(include.getIndex());
                target.setString(STRINGS[0], "");
                String key1 = STRINGS[72];
                String text = defaultItem.getName();
                target.setString(key1, text);
                String key3 = STRINGS[8];
                String value = include.getName();
                target.setString(key3, value);
                target.addBatchIfSupported();
            }
        }

        Iterator groupIterator = iter;
        while (groupIterator.hasNext()) {
            Topic next = (Topic) groupIterator.next();
            if (flag) {
                return;
            }

            for (Filter sr : provider.getItems(next)) {
                Iterator iterator = sr.getProperties().iterator();
                while (iterator.hasNext()) {
                    Node3 it1 = (Node3) iterator.next();
                    if (next != it1.getTopic()) {
                        continue;
                    }
                    String key4 = STRINGS[0];
                    String text2 = next.getName();
                    target.setString(key4, text2);
                    String key6 = STRINGS[56];
                    String suffix = sr.getName();
                    target.setString(key6, suffix);
                    String key5 = STRINGS[8];
                    String label = it1.getLabel();
                    target.setString(key5, label);
                    target.addBatchIfSupported();
                }
            }
        }
        target.flush();
    }

    private void writeForeignKeys() throws SQLException {
        boolean checking = BatchStatement.isBatchEnabled();
        Statement statement = this.database.createStatement();
        String str = STRINGS[14];
        Db.execute(this.database, statement, str);
        BatchStatement target = new BatchStatement(this.database, STRINGS[22]);

        Iterator refs = ForeignRef.getAll().iterator();
        Object association = null;
        // Set while a value has been read but its association not yet handled.
        boolean change = false;
        while (refs.hasNext()) {
            ForeignRef key = (ForeignRef) refs.next();
            association = key.getOwner().getOwner();
            if (!checking) {
                change = true;
                break;
            }
            if (association == this.model) {
                writeColumn(target, key);
            }
        }
        if (!change) {
            refs = Association.getAll().iterator();
        }

        while (true) {
            if (change) {
                change = false;
                Association key = (Association) association;
                if (!checking) {
                    return;
                }
                if (key.getOwner().getOwner() == this.model) {
                    writeColumn(target, key);
                }
            } else if (refs.hasNext()) {
                association = refs.next();
                change = true;
            } else {
                break;
            }
        }

        target.flush();
        String sequence = STRINGS[35];
        AppLogger.logTotal(sequence, target);
    }

    private void writeColumn(BatchStatement stmt, Association descriptor) throws SQLException {
        boolean gated = BatchStatement.isBatchEnabled();
        if (descriptor.getOwner().isSpecial()) {
            String key = STRINGS[55];
            String text = descriptor.getOwner().getName();
            Logger.log(key, (Object) text);
        }

        int reference = assignId(new ColumnKey(descriptor.getTarget(), descriptor.getOwner()));
        String key1 = STRINGS[3];
        stmt.setInt(key1, reference);

        if (!descriptor.isSuppressed()) {
            String key3 = STRINGS[29];
            String value = STRINGS[7];
            writeRow(stmt, key3, value);
        }
        boolean readOnly;

        Iterator pages = this.model.getCleanupTask().getPages().iterator();
        while (true) {
            if (!pages.hasNext()) {
                readOnly = descriptor.isRequired();
                break;
            }
            Page state = (Page) pages.next();
            VisibilityTracker cell = state.getCell(descriptor.getOwner());
            readOnly = cell.isNodeVisible(descriptor.getTarget());
            if (!gated) {
                break;
            }
            if (!readOnly) {
                String key5 = STRINGS[53];
                String title = state.getName() + STRINGS[23];
                writeRow(stmt, key5, title);
            }
        }

        if (readOnly) {
            String key2 = STRINGS[49];
            String text2 = STRINGS[46];
            writeRow(stmt, key2, text2);
        }

        boolean usingId = AppEdition.isSupported();
        if (usingId) {
            TagSet tobit = descriptor.getTags();
            if (tobit == null || tobit.isEmpty()) {
                return;
            }

            Iterator tags = tobit.iterator();
            while (tags.hasNext()) {
                Tag tag = (Tag) tags.next();
                String key4 = STRINGS[12];
                String label = tag.getName();
                writeRow(stmt, key4, label);
                if (!gated) {
                    break;
                }
            }
        }

    }

    private void writeUniqueKeys() throws SQLException {
        Statement statement = this.database.createStatement();
        String stat = STRINGS[42];
        Db.execute(this.database, statement, stat);
        BatchStatement result = new BatchStatement(this.database, STRINGS[51]);

        writeTableKeys(result);
        result.flush();
        String key = STRINGS[59];
        AppLogger.logTotal(key, result);
    }

    private void writeTableKeys(BatchStatement result) throws SQLException {
        boolean log = BatchStatement.canBatch();
        Iterator mt = Session2.getAllEntries().iterator();

        while (true) {
            if (mt.hasNext()) {
                Item ty = (Item) mt.next();
                if (this.usedIds.get(ty.getIndex()) || log) {
                    this.usedIds.set(ty.getIndex(), false);
                    String key = STRINGS[8];
                    String value = ty.getName();
                    result.setString(key, value);
                    String key2 = STRINGS[71];
                    String name = ty.getTypeName();
                    result.setString(key2, name);
                    result.addBatchIfSupported();
                    if (log) {
                        break;
                    }
                }
            } else {
                break;
            }

        }
    }

}

/*
 * Reads a series of metadata tables through the database connection and wires the results into the
 * session's topics, nodes, constraint bus, editor set and rule store. loadAll runs the loaders in
 * a fixed order because the early ones fill the lookup maps the later ones read: type mappings
 * fill the type maps, the binding, index and attribute loaders fill bindingsById, and the later
 * loaders resolve their rows through those bindings by numeric id. Rows whose references cannot be
 * resolved are skipped, some with a warning, rather than stopping the load. Query, column, table
 * and message texts come from stringTable by position.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads metadata (types, bindings, relations, constraints, links, triggers,
 * associations, sources, routes) from the database connection into the session.
 */
class SchemaLoader {

    /**
     * Connection used for every query and for the isMissing and tableExists checks that let
     * optional tables be skipped.
     */
    private final DbConnection context;
    /**
     * Session that receives the loaded data; it also resolves topics and is passed to the
     * AttributeParser lookups.
     */
    private final Session database;

    // Lookup maps filled while loading.
    private final Map<String, Item> typesByName = new HashMap<>();
    /**
     * Keyed by the numeric id column; loadBindings, loadIndexes and loadAttributes all write here,
     * so a later loader replaces an earlier entry with the same id. Read by every loader from
     * loadRelations on.
     */
    private final Map<Integer, Binding> bindingsById = new HashMap<>();
    /**
     * Filled in loadBindings only for ids whose detail was found; loadConstraints reads it for
     * numeric dependency ids.
     */
    private final Map<Integer, AuditDetail> columnsById = new HashMap<>();
    /**
     * Filled in loadBindings for every row, even when the detail or type is not found, so an id
     * can have a name without having a binding.
     */
    private final Map<Integer, String> namesById = new HashMap<>();
    /**
     * Unlike typesByName, filled from the normalized type name looked up in the root catalog only;
     * loadConstraints maps an id through namesById and then through this map.
     */
    private final Map<String, Item> defaultTypesByName = new HashMap<>();

    SchemaLoader(DbConnection context, Session database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Filled once by the static initializer below and read by index throughout; the indexes select
     * query texts, column names, table names and messages.
     */
    private static final String[] stringTable;

    // Decodes the string table: every part is XORed with a key and a seven-step mask.
    static {
        // Holds up to 82 decoded entries; count advances by one for each decoded part.
        String[] table = new String[82];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first part has a fixed length; each later part's length is read from the character
        // just before it, so the data is a run of length-prefixed parts.
        int partLength = 17;
        int offset = -1;
        // When there is no encoded data the table is published as allocated; otherwise the
        // labelled loop below fills it.
        if (dataLength == 0) stringTable = table; else decoding:
        while (true) {
            int key = 22;
            String part = data.substring(++offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        case 4:
                            mask = 24;
                            break;
                        case 5:
                            mask = 20;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < length);
                // Interning makes equal decoded strings share one instance.
                String decoded = new String(chars).intern();
                // stage is -1 while the first block is decoded and 0 for the second; in the second
                // block, reaching the end of the data publishes the table and leaves the labelled
                // loop.
                if (stage == 0) {
                    table[count++] = decoded;
                    if ((offset += partLength) < dataLength) {
                        partLength = data.charAt(offset);
                    } else {
                        stringTable = table;
                        break decoding;
                    }
                } else {
                    table[count++] = decoded;
                    if ((offset += partLength) < dataLength) {
                        partLength = data.charAt(offset);
                        continue decoding;
                    }
                    // First block exhausted: switch to the second data block, whose first part is
                    // four characters long, then fall through to decode it with the other key.
                    data = "";
                    dataLength = data.length();
                    partLength = 4;
                    offset = -1;
                }
                key = 74;
                part = data.substring(++offset, offset + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Every message goes to the info log; when preference 1 is set it is also written to the error
     * log.
     */
    private static void logMessage(String m) {
        Logger.info(m);
        if (Prefs.isSet(1))
            ErrorLog.write(m);
    }

    /**
     * Order matters: loadTypeMappings must precede loadBindings and loadRoutes, which read
     * typesByName, and the binding, index and attribute loaders must precede every loader that
     * reads bindingsById. loadTypeMappings, loadBindings, loadAttributes, loadRelations and
     * loadConstraints let SQLException escape and end the whole load, while the other loaders
     * catch and log it, so a failure there only ends that loader's own table.
     */
    void loadAll() throws SQLException {
        logMessage(stringTable[47]);
        loadTypeMappings();
        loadTables();
        loadColumnDefs();
        logMessage(stringTable[18]);
        logMessage(stringTable[77]);
        loadBindings();
        loadIndexes();
        logMessage(stringTable[78]);
        loadAttributes();
        logMessage(stringTable[46]);
        logMessage(stringTable[0]);
        loadRelations();
        loadConstraints();
        logMessage(stringTable[2]);
        loadLinks();
        logMessage(stringTable[49]);
        loadTriggers();
        loadAssociations();
        logMessage(stringTable[25]);
        loadSources();
        logMessage(stringTable[68]);
        loadRoutes();
    }

    /**
     * Returns null only for a null match, after reporting it, so callers skip that row; an empty
     * match maps to Selector.EMPTY and any other text is parsed against the session.
     */
    private static Selector resolveValue(Session database, String match) {
        Selector subtree = null;
        if (match == null)
            AppLogger.report(Messages.get(stringTable[39]), new LogArg[0]);
        else if (match.isEmpty())
            subtree = Selector.EMPTY;
        else
            subtree = AttributeParser.parseSelector(database, match);
        return subtree;
    }

    /**
     * Loads node properties, type names and links between nodes.
     */
    private void loadTables() {
        // Optional table: when the connection reports it missing, node properties are left
        // untouched.
        if (context.isMissing(stringTable[24]))
            return;

        try {
            String typeKey = stringTable[76];
            ResultReader reader = Db.query(stringTable[17]);

            ResultSet resultSet = reader.select(context);
            // Each row names a topic, a node within that topic, a property and its description;
            // rows whose topic or node cannot be resolved are skipped.
            while (resultSet.next()) {
                String logName = reader.getString(resultSet, stringTable[51]);
                Topic topic = database.getTopic(logName);
                if (topic == null)
                    continue;

                MapNode node = (MapNode) AttributeParser.findChain(database, topic, reader.getString(resultSet, stringTable[38]));
                if (node == null)
                    continue;

                node.lock();

                Map descriptions = node.getProperties();

                String property = reader.getString(resultSet, stringTable[80]);
                String description = reader.getString(resultSet, stringTable[22]);
                // This property is not stored: its description names another chain, and the
                // current node is attached as a child of that chain's map node; if either lookup
                // fails the row is dropped.
                if (property.equals(stringTable[54])) {
                    Node3 column = AttributeParser.findChain(database, topic, description);
                    if (column == null)
                        continue;

                    MapNode columnNode = column.getMapNode();
                    if (columnNode == null)
                        continue;

                    columnNode.addChild(node);
                    continue;
                } else if (property.equals(typeKey))
                    node.setTypeName(extractTypeName(description));

                // The type property is both parsed into the node's type name and, like every other
                // property, stored as raw text in the node's property map.
                descriptions.put(property, description);
            }
        } catch (SQLException ex) {
            Logger.error(ex);
        }
    }

    /**
     * Creates grouped elements and adds them to their parent nodes.
     */
    private void loadColumnDefs() {
        // Optional table, skipped when the connection reports it missing.
        if (context.isMissing(stringTable[71]))
            return;

        // Rows are collected first and read back as grouped entries, each giving a group, a key
        // and named values; elements are built only after the query has finished.
        GroupRegistry2 pendingElements = new GroupRegistry2();
        try {
            ResultReader reader = Db.query(stringTable[21]);

            ResultSet resultSet = reader.select(context);
            while (resultSet.next()) {
                String name = reader.getString(resultSet, stringTable[81]);
                String property = reader.getString(resultSet, stringTable[12]);
                String text = reader.getString(resultSet, stringTable[9]);
                String identifier = reader.getString(resultSet, stringTable[40]);
                pendingElements.put2(name, identifier, property, text);
            }
        } catch (SQLException ex) {
            Logger.error(ex);
        }

        for (NamedMap item : pendingElements.getEntries()) {
            // Each entry has its own try, so an exception while building one element is logged and
            // the remaining entries are still processed.
            try {
                Topic topic = database.getTopic(item.getGroup());
                if (topic == null)
                    continue;

                String categoryName = item.getKey();
                if (categoryName == null)
                    continue;

                // With no caption value, a localized default message is used instead.
                String caption = item.getValue(stringTable[30]);
                if (caption == null)
                    caption = Messages.get(stringTable[34]);

                MapNode node = (MapNode) AttributeParser.findChain(database, topic, item.getValue(stringTable[20]));
                if (node == null)
                    continue;

                MapNode field = ElementEditor.createPage(topic, categoryName, caption, item.getValue(stringTable[66]),
                        item.getValue(stringTable[13]), item.getValue(stringTable[72]));
                // A null page from createPage means nothing is attached to the parent node for
                // this entry.
                if (field == null)
                    continue;

                Attribute.parse(item.getValue(stringTable[61]));

                node.addChild(field);
            } catch (Exception ex2) {
                Logger.error(ex2);
            }
        }
    }

    /**
     * Returns the text after the first ']' that follows the first '[', trimmed; for "col [pk]
     * Integer" that is "Integer". With no ']' the index is -1, so the whole text is returned
     * trimmed; any exception, such as on null, yields "".
     */
    private String extractTypeName(String name) {
        try {
            return name.substring(name.indexOf(']', name.indexOf('['))
                    + 1).trim();
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * A null reader ends the step quietly. For each mapped name the type found by findType goes
     * into typesByName, and the type found by its normalized name goes into defaultTypesByName;
     * either may be absent for a given name.
     */
    private void loadTypeMappings() throws SQLException {
        ResultReader reader = Db.query(stringTable[45]);
        if (reader == null)
            return;
        ResultSet resultSet = reader.select(context);
        while (resultSet.next()) {
            String name = reader.getString(resultSet, stringTable[32]);
            String typeName = reader.getString(resultSet, stringTable[5]);
            if (findType(name, typeName) == null)
                Logger.warn(stringTable[48], name);

            Item item = findType(name, typeName);
            if (item == null)
                Logger.warn(stringTable[36], name);

            if (item != null)
                typesByName.put(name, item);

            // The normalized name is looked up in the root catalog only, whereas findType also
            // searches two category catalogs.
            String typeName2 = TypeNames.normalize(typeName);
            Item item2 = Session2.getRootCatalog().findItem(typeName2);
            if (item2 != null)
                defaultTypesByName.put(name, item2);

        }
    }

    /**
     * Catalogs are searched in a fixed order, root, then LOG, then PHYS; the first hit wins, so a
     * name present in several catalogs resolves to the root entry.
     */
    private Item findType(String name, String typeName) {
        Item it = Session2.getRootCatalog().lookup(name, typeName);
        if (it != null)
            return it;

        it = Session2.getCatalogFor(Category3.LOG).lookup(name,
                typeName);
        if (it != null)
            return it;

        it = Session2.getCatalogFor(Category3.PHYS).lookup(name,
                typeName);
        if (it != null)
            return it;

        return null;
    }

    /**
     * Rows bind a detail to a type by numeric id. The name is recorded before any lookup, the
     * detail only when it resolves, and a Binding only when the name also has a type in
     * typesByName, which needs loadTypeMappings to have run.
     */
    private void loadBindings() throws SQLException {
        ResultReader reader = Db.query(stringTable[7]);
        if (reader == null)
            return;
        ResultSet resultSet = reader.select(context);
        while (resultSet.next()) {
            int key = reader.getInt(resultSet, stringTable[23]);
            String name = reader.getString(resultSet, stringTable[32]);

            namesById.put(key, name);

            String treeNodeKey = reader.getString(resultSet, stringTable[60]);
            AuditDetail treeNode = AttributeParser.findDetail(database, treeNodeKey);
            if (treeNode == null)
                continue;

            columnsById.put(key, treeNode);

            Item item = typesByName.get(name);
            if (item == null)
                Logger.warn(stringTable[63], name);

            if (item == null)
                continue;

            Binding binding = new Binding(this, treeNode, item);
            bindingsById.put(key, binding);
        }
    }

    /**
     * Optional table. Each row binds a detail to a Declaration built from a value and a name, in
     * the same id space as loadBindings, so an equal id replaces the earlier binding.
     */
    private void loadIndexes() {
        if (context.isMissing(stringTable[33]))
            return;

        try {
            ResultReader reader = Db.query(stringTable[74]);
            ResultSet resultSet = reader.select(context);
            while (resultSet.next()) {
                String treeNodeKey = reader.getString(resultSet, stringTable[60]);
                AuditDetail treeNode = AttributeParser.findDetail(database, treeNodeKey);
                if (treeNode == null)
                    continue;

                String value = reader.getString(resultSet, stringTable[58]);
                String indexName = reader.getString(resultSet, stringTable[32]);
                Declaration index = Declaration.obtain(value, indexName);
                if (index == null)
                    continue;

                int key = reader.getInt(resultSet, stringTable[23]);
                Binding binding = new Binding(this, treeNode, index);
                bindingsById.put(key, binding);
            }
        } catch (SQLException ex) {
            Logger.error(ex);
        }
    }

    /**
     * Rows bind a detail to an attribute chain found by topic and attribute name; an unresolved
     * chain is logged as its type/attribute pair, while an unresolved topic or detail is skipped
     * silently.
     */
    private void loadAttributes() throws SQLException {
        ResultReader reader = Db.query(stringTable[52]);
        if (reader == null)
            return;
        ResultSet resultSet = reader.select(context);
        while (resultSet.next()) {
            String typeName = reader.getString(resultSet, stringTable[81]);
            Topic topic = database.getTopic(typeName);
            if (topic == null)
                continue;

            String attrName = reader.getString(resultSet, stringTable[32]);
            Node3 chainItem = AttributeParser.findChain(database, topic, attrName);
            if (chainItem == null) {
                AppLogger.logPair(typeName, attrName);
                continue;
            }

            String treeNodeKey = reader.getString(resultSet, stringTable[44]);
            AuditDetail treeNode = AttributeParser.findDetail(database, treeNodeKey);
            if (treeNode == null)
                continue;

            int attrId = reader.getInt(resultSet, stringTable[23]);
            Binding binding = new Binding(this, treeNode, chainItem);
            bindingsById.put(attrId, binding);
        }
    }

    /**
     * Adds a styled relation to an existing binding for each row; a null match skips the row
     * through resolveValue, and an unknown binding id is warned about and skipped.
     */
    private void loadRelations() throws SQLException {
        ResultReader reader = Db.query(stringTable[29]);
        if (reader == null)
            return;
        ResultSet resultSet = reader.select(context);
        while (resultSet.next()) {
            String match = reader.getString(resultSet, stringTable[41]);
            Selector subtree = resolveValue(database, match);
            if (subtree == null)
                continue;

            String columnsRaw = reader.getString(resultSet, stringTable[65]);
            Style style = Style.parse(columnsRaw);
            int columnsId = reader.getInt(resultSet, stringTable[23]);
            Binding binding = bindingsById.get(columnsId);
            if (binding == null)
                Logger.warn(stringTable[14], columnsId);

            if (binding == null)
                continue;

            binding.addRelation(subtree, style);
        }
    }

    private void loadConstraints() throws SQLException {
        ResultReader reader = Db.query(stringTable[16]);
        // Unlike the other optional tables, presence is checked with tableExists on the reader.
        if (!context.tableExists(reader))
            return;

        EventBus constraintManager = database.getConstraints();
        ResultSet resultSet = reader.select(context);
        while (resultSet.next()) {
            String match = reader.getString(resultSet, stringTable[31]);
            Selector tree = resolveValue(database, match);
            if (tree == null)
                continue;

            // The dependency column has two forms. A number is taken as an id: its name, default
            // type and detail come from the maps filled by loadBindings and loadTypeMappings, and
            // the item is added for that detail. Anything else, including any exception inside
            // that branch, falls to the catch, which resolves a property and adds its group item
            // and feature node for the parent binding's entity.
            String isDependent = reader.getString(resultSet, stringTable[50]);
            try {
                int propertyNodeId = Integer.parseInt(isDependent);
                String fqn = namesById.get(propertyNodeId);
                Item propertyItem = defaultTypesByName.get(fqn);
                AuditDetail propertyNode = columnsById.get(propertyNodeId);
                constraintManager.addItem(propertyNode,
                        tree, propertyItem);
            } catch (Exception ex) {
                // findProperty accepts both forms, e.g. "42" resolves through bindingsById and
                // "orderType" through the root catalog.
                Node2 property = findProperty(isDependent);
                if (property == null)
                    continue;

                int parentTypeId = reader.getInt(resultSet, stringTable[37]);
                Binding parentType = bindingsById.get(parentTypeId);
                if (parentType == null)
                    continue;

                // Failures while adding to the constraint bus are reported through ErrorDialogs
                // and the row loop continues.
                try {
                    Item fieldItem = property.getGroup();
                    MapNode annotator = property.getFeature();
                    if (fieldItem != null)
                        constraintManager.addItem(parentType.entity, tree,
                                fieldItem);

                    if (annotator != null)
                        constraintManager.addNode(parentType.entity, tree,
                                annotator);

                } catch (Exception ex2) {
                    ErrorDialogs.reportException(stringTable[67], ex2);
                }
            }
        }
    }

    /**
     * A numeric text is looked up in bindingsById and the binding's target returned; if parsing
     * fails or no binding has that id, the exception is caught and the text is used as a name in
     * the root catalog.
     */
    private Node2 findProperty(String contains) {
        try {
            int typeId = Integer.parseInt(contains);
            Binding binding = bindingsById.get(typeId);
            return binding.target;
        } catch (Exception ex) {
        }
        return Session2.getRootCatalog().findItem(contains);
    }

    /**
     * Optional table; each row sets uniqueness and primary-key flags on the slot that a binding's
     * entity holds for its target.
     */
    private void loadLinks() {
        if (context.isMissing(stringTable[53]))
            return;
        try {
            ResultReader reader = Db.query(stringTable[59]);
            ResultSet resultSet = reader.select(context);
            while (resultSet.next()) {
                boolean unique = reader.getBoolean(resultSet, stringTable[55]);
                reader.getBoolean(resultSet, stringTable[8]);
                boolean primaryKey = reader.getBoolean(resultSet, stringTable[42]);
                int fieldDefId = reader.getInt(resultSet, stringTable[23]);
                Binding binding = bindingsById.get(fieldDefId);
                if (binding == null)
                    continue;

                // Item targets use a method slot and Node3 targets a chain slot; a missing chain
                // slot skips the row, and bindings whose target is neither are ignored.
                if (binding.target instanceof Item) {
                    Item structureItem = (Item) binding.target;
                    MethodSlot node = binding.entity.getMethodSlot(structureItem);
                    structureItem.register(null, binding.entity, unique);
                    node.setPrimaryKey(primaryKey);
                } else if (binding.target instanceof Node3) {
                    Node3 annotator = (Node3) binding.target;
                    Association node = binding.entity.chainSlot(annotator);
                    if (node == null)
                        continue;

                    annotator.register(null, binding.entity, unique);
                    node.setPrimaryKey(primaryKey);
                }
            }
        } catch (SQLException ex) {
            Logger.error(ex);
        }
    }

    /**
     * Optional table; each row attaches a tag, resolved by reference, to the slot of a binding's
     * target, using the same Item/Node3 split as loadLinks.
     */
    private void loadTriggers() {
        if (context.isMissing(stringTable[69]))
            return;
        try {
            ResultReader reader = Db.query(stringTable[27]);
            ResultSet resultSet = reader.select(context);
            while (resultSet.next()) {
                String scriptRef = reader.getString(resultSet, stringTable[75]);
                Tag script = AttributeParser
                        .findTag(database, scriptRef);
                if (script == null)
                    continue;

                int fieldDefId = reader.getInt(resultSet, stringTable[23]);
                Binding binding = bindingsById.get(fieldDefId);
                if (binding == null)
                    continue;

                if (binding.target instanceof Item) {
                    Item subSlot = (Item) binding.target;
                    MethodSlot node = binding.entity.getMethodSlot(subSlot);
                    node.getTags()
                            .addTag(script);
                    continue;
                }
                if (binding.target instanceof Node3) {
                    Node3 subSlot = (Node3) binding.target;
                    Association node = binding.entity.chainSlot(subSlot);
                    if (node != null) {
                        node.getTags().addTag(script);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.error(ex);
        }
    }

    /**
     * Optional table; each row applies one action to the slot of a binding's target, sending Item
     * targets to a method slot and Node3 targets to a chain slot.
     */
    private void loadAssociations() {
        if (context.isMissing(stringTable[62]))
            return;
        try {
            ResultReader reader = Db.query(stringTable[70]);
            ResultSet resultSet = reader.select(context);
            while (resultSet.next()) {
                int typeRefId = reader.getInt(resultSet, stringTable[23]);
                Binding binding = bindingsById.get(typeRefId);
                if (binding == null)
                    continue;

                if (binding.target instanceof Item) {
                    applyFieldBinding((Item) binding.target,
                            binding, resultSet, reader);
                } else if (binding.target instanceof Node3) {
                    applyTypeBinding((Node3) binding.target,
                            binding, resultSet, reader);
                }
            }
        } catch (SQLException ex) {
            Logger.error(ex);
        }
    }

    private void applyFieldBinding(Item typeItem, Binding binding, ResultSet resultSet,
            ResultReader reader) throws SQLException {
        // A MethodSlot is passed where applyAction takes an Association, so both slot kinds share
        // one action path.
        MethodSlot field = binding.entity.getMethodSlot(typeItem);
        applyAction(resultSet, reader, field);
    }

    private void applyTypeBinding(Node3 fieldItem, Binding binding, ResultSet resultSet,
            ResultReader reader) throws SQLException {
        Association target = binding.entity.chainSlot(fieldItem);
        // This entity may have no chain slot for the target; then the row has no effect.
        if (target == null)
            return;

        applyAction(resultSet, reader, target);
    }

    /**
     * The action column picks one of three behaviours, compared case-insensitively: setting a
     * boolean key on the slot's entity, enabling or disabling the slot, or adding a tag; any other
     * action is reported with its text appended.
     */
    private void applyAction(ResultSet resultSet, ResultReader reader, Association target) throws SQLException {
        String action = reader.getString(resultSet, stringTable[9]);
        String defaultValue = reader.getString(resultSet, stringTable[40]);

        if (action.equalsIgnoreCase(stringTable[28])) {
            AuditDetail field = target.getEntity();
            if (field.isLocked())
                Logger
                        .warn(stringTable[73], field.getName());

            // A value longer than two characters whose second-to-last character is ':' splits into
            // a capture name and a one-character flag: "idx:1" looks up the capture "idx" and
            // stores true under this slot's key in its map for the entity, and nothing is stored
            // if the capture is not found. Any other value is parsed whole, e.g. "no" stores
            // false, with true as the default.
            String targetRegex;
            if (defaultValue.length() > 2 &&
                    defaultValue.charAt(defaultValue.length() - 2) == ':') {
                targetRegex = defaultValue.substring(0, defaultValue.length() - 2);
                KeyCapture targetField = AttributeParser.findKeyCapture(database,
                        targetRegex);
                if (targetField != null) {
                    String lastChar = defaultValue.substring(defaultValue.length() - 1);
                    targetField.forEntity(field).put(target.getKey(), parseBoolean(lastChar, true));
                }
            } else {
                targetRegex = defaultValue;
                field.getKeys()
                        .put(target.getKey(), parseBoolean(targetRegex, true));
            }
        } else if (action.equalsIgnoreCase(stringTable[4])) {
            // Values that parseBoolean does not recognize disable the slot, since the default here
            // is false.
            if (parseBoolean(defaultValue, false))
                target.enable();
            else
                target.disable();
        } else if (action.equalsIgnoreCase(stringTable[11])) {
            Tag script = AttributeParser.findTag(database,
                    defaultValue);

            if (script != null)
                target.getTags().addTag(script);

        } else {
            AppLogger.report(stringTable[15] + action, new LogArg[0]);
        }
    }

    /**
     * Only the first character decides for t, f, y, n, 1 and 0, so "Yes", "false" and "10" give
     * true, false and true. Otherwise the whole lowercased text is compared with two fixed words,
     * and anything else returns defaultValue.
     */
    private boolean parseBoolean(String match, boolean defaultValue) {
        String lower = match.toLowerCase();
        char start = lower.charAt(0);
        if (start == 't')
            return true;
        if (start == 'f')
            return false;
        if (start == 'y')
            return true;
        if (start == 'n')
            return false;
        if (start == '1')
            return true;
        if (start == '0')
            return false;
        if (lower.equals(stringTable[35]))
            return true;
        if (lower.equals(stringTable[64]))
            return false;
        return defaultValue;
    }

    /**
     * Reads two optional tables into the session's editor set: one attaches a NoteStore per
     * non-empty path to a binding's entity and target, the other attaches a named value with a
     * selector. Each table has its own try, so a failure in the first does not prevent the second.
     */
    private void loadSources() {
        EditorSet sourceRegistry = database.getEditors();

        String sql;
        ResultReader reader;
        ResultSet resultSet;
        if (!context.isMissing(stringTable[79])) {
            try {
                sql = stringTable[19];
                reader = Db.query(sql);
                resultSet = reader.select(context);
                while (resultSet.next()) {
                    String path = reader.getString(resultSet, stringTable[1]);
                    if (path == null || path.length() == 0)
                        continue;

                    int key = reader.getInt(resultSet, stringTable[23]);
                    Binding binding = bindingsById.get(key);
                    if (binding == null)
                        continue;

                    NoteStore editor = new NoteStore(database, path);
                    registerSource(sourceRegistry, binding, editor);
                }
            } catch (SQLException ex) {
                Logger.error(ex);
            }
        }
        if (!context.isMissing(stringTable[43])) {
            try {
                sql = stringTable[10];
                reader = Db.query(sql);
                resultSet = reader.select(context);
                while (resultSet.next()) {
                    String sourceText = reader.getString(resultSet, stringTable[57]);
                    if (sourceText == null
                            || sourceText.length() == 0)
                        continue;

                    int key = reader.getInt(resultSet, stringTable[23]);
                    Binding binding = bindingsById.get(key);
                    if (binding == null)
                        continue;

                    String path = reader
                            .getString(resultSet, stringTable[41]);
                    // A null selector text is reported by resolveValue and skips the row; an empty
                    // one registers with Selector.EMPTY.
                    Selector tree = resolveValue(database, path);
                    if (tree == null)
                        continue;

                    registerValue(sourceRegistry, binding, tree,
                            sourceText);
                }
            } catch (SQLException ex) {
                Logger.error(ex);
            }
        }
    }

    private void registerSource(EditorSet sourceRegistry, Binding binding, NoteStore editor) {
        sourceRegistry.addEditor(binding.entity, binding.target, editor);
    }

    private void registerValue(EditorSet sourceRegistry, Binding binding, Selector field, String editorName) {
        sourceRegistry.addValue(binding.entity, binding.target, field,
                editorName);
    }

    /**
     * Builds filters from an optional table. A row with a topic name gets a per-topic filter,
     * created on first use under that topic and extended with the attribute chain; a row without
     * one gets a global filter keyed by name and extended with the type that loadTypeMappings
     * stored under the attribute name.
     */
    private void loadRoutes() {
        RuleStore filterRegistry = database.getRules();
        if (!context.isMissing(stringTable[6])) {
            try {
                String sql = stringTable[56];
                ResultReader reader = Db.query(sql);
                ResultSet resultSet = reader.select(context);
                while (resultSet.next()) {
                    String property = reader.getString(resultSet,
                            stringTable[81]);
                    String lhsName = reader
                            .getString(resultSet, stringTable[3]);

                    // Rows without a filter name or attribute name are skipped before any filter
                    // is found or created.
                    if (lhsName == null || lhsName.length() == 0)
                        continue;

                    String attrName = reader.getString(resultSet,
                            stringTable[26]);
                    if (attrName == null)
                        continue;

                    if (attrName.length() == 0)
                        continue;

                    Filter filter;
                    if (property != null && property.length() != 0) {
                        Topic topic = database
                                .getTopic(property);
                        // An unknown topic skips the row rather than falling back to a global
                        // filter.
                        if (topic == null)
                            continue;

                        filter = filterRegistry.find(
                                topic, lhsName);

                        if (filter == null) {
                            filter = new Filter(lhsName,
                                    database);
                            filterRegistry.add(topic, filter);
                        }

                        Node3 node = AttributeParser.findChain(database, topic, attrName);
                        if (node != null)
                            filter.add(node);

                        continue;
                    }
                    filter = filterRegistry.find(lhsName);
                    if (filter == null) {
                        filter = new Filter(lhsName, database);
                        filterRegistry.add(filter);
                    }

                    // An Item is usable as a Node2 here; a name with no type mapping still leaves
                    // the global filter created, with nothing added for this row.
                    Node2 chainItem = typesByName.get(attrName);
                    if (chainItem != null)
                        filter.add(chainItem);
                }
            } catch (SQLException ex) {
                Logger.error(ex);
            }
        }
    }

    // Returns the session this loader fills.
    static Session getDatabase(SchemaLoader loader) {
        return loader.database;
    }

}

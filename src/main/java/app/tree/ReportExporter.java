package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;

public class ReportExporter {

    private static final String[] strings;

    // Decodes the packed string table: two packed blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] raw = new String[57];
        int idx = 0;
        String val = "";
        int len = val.length();
        int key = 14;
        int off = -1;
        int seed = 112;
        boolean secondBlock = false;
        while (len > 0) {
            off++;
            char[] chars = val.substring(off, off + key).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            raw[idx++] = new String(chars).intern();
            off += key;
            if (off < len) {
                key = val.charAt(off);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            val = "";
            len = val.length();
            key = 9;
            off = -1;
            seed = 94;
        }
        strings = raw;
    }
    private static final MenuTree2 context = Registry2.getRootCatalog();

    public static void writeItems(TagWriter emitter, RelationIndex relations) {
        Session session = relations.getSource();
        emitter.startObject(strings[29]);

    for (TreeNode3 node : relations.getNodes()) {
        emitter.startObject(strings[37]);
        emitter.putString("", node.getNodeName());
        AuditDetail nd = node.getTarget();

        for (NamedItem item : session.getSelectedList()) {
                Effect look = relations.getValue(node, item);
            if (look == null) continue;

                Amount mag = writeItemsAmount(relations, node, item);
                String note = look.getLabel();
            if (Amount.isEmpty(mag) && (note == null || note.length() == 0)) continue;

            emitter.startObject(strings[40]);
            writeKey (emitter, item);
            if (mag != null) mag.write (emitter);
   for (SymbolNode graph : look.getMembers()) { emitter.putEntry(strings[14], graph.getQualifiedName());} emitter.putOptional(strings[21], note);
            emitter.endObject();
        }
        for (AuditDetail linked : relations.getItemsFor(node)) {
            if (linked != nd) {
                emitter.startObject(strings[30]);
                emitter.putString("",linked.getName());
                emitter.endObject();
            }
        }
   emitter.endObject();
    }
    emitter.endObject();
    }

    private static Amount writeItemsAmount(RelationIndex lookup, TreeNode3 node, NamedItem boundary) {
        if (lookup.hasFullValue(node, boundary))
            return Amount.FULL;
        Effect entry = lookup.getValue(node, boundary);
        if (entry == null)
            return Amount.NONE;
        Amount value = entry.resolve();
        return value != null ? value : Amount.NONE;
    }


    public static void importSettings(Node relations, RelationIndex lookup, String label) {
        AppLogger.logLine(LogLevel.INFO, strings[7] + label);

        Session session = lookup.getSource();
        Model tree = session.getSourceRegistry();
        Registry helper = session.getHelper();
        Node relationsNode = relations.getNodeName().equals(strings[11])
                ? relations : relations.findElement(strings[11]);
        if (relationsNode == null)
            return;

 for (Node rowNode : relationsNode.getElementsByName(strings[37])) {
String key = rowNode.getAttributeOrDefault("",
        rowNode.getAttributeOrDefault("", (String) null));
            TreeNode3 nd = session.getTaskQueue().findItem(key);
            if (nd == null || !nd.matchesKnownSet()) {
                AppLogger.logLine(LogLevel.ERROR, strings[11]);
                AppLogger.logObjectLine(LogLevel.ERROR, rowNode);
                AppLogger.logUnknownKey(key);
                continue;
            }
        for (Node itemNode : rowNode.getElementsByName(strings[23])) {
            String keyValue = itemNode.getAttributeOrDefault(strings[16], (String) null);
            NamedItem item = LookupRegistry.find(keyValue);
            if (item == null) {
                AppLogger.logLine(LogLevel.ERROR, strings[11]);
                AppLogger.logObjectLine(LogLevel.ERROR, itemNode);
                AppLogger.logNotFound(keyValue);
                continue;
            }
                Amount amount = helper.parse(itemNode);
                Set<SymbolNode> members = readSymbols(itemNode, item, strings[11]);

                    Node noteNode = itemNode.findElement(strings[44]);
                    String recordText = (noteNode == null ? null : noteNode.getValue());
                lookup.setValue(nd, item, new Effect(session, amount, members, recordText));
            }
        for (Node child : rowNode.getElementsByName(strings[30])) {
                String childId = child.getAttributeOrDefault("", (String) null);
                AuditDetail linked = tree.getNode(childId);
                if (linked == null) {
                    AppLogger.logLine(LogLevel.ERROR, strings[11]);
                    AppLogger.logObjectLine(LogLevel.ERROR, child);
                    AppLogger.logNotFound(childId);
                    continue;
                }
                lookup.link(nd, linked);
            }
        }
        session.refreshAll();
}

    public static void exportWithDialog(MarkupWriter emitter, Session session, List<AuditDetail> planes, List<Column> phases, GraphicsConfiguration displayConfig) {
        Set<Tag> bold = null;
        if (planes == null || phases == null) {
             SelectionTree dialog = new SelectionTree(session);
            JScrollPane scrollPane = new JScrollPane(dialog.getTree());
            scrollPane.setPreferredSize(Strings.forWidth(Messages.forConfig(displayConfig), 50));
            if (!DialogUtil.confirm(scrollPane, displayConfig)) return;
            planes = dialog.getSelectedPlanes();
            bold = dialog.getSelectedSources();
            phases = dialog.getSelectedPhases();
            if (planes.isEmpty()) planes.addAll(session.getSourceList());
            if (phases.isEmpty()) phases.addAll(session.getNetworkStatus().getColumns());
        }

        emitter.startObject(strings[19]);
        for (AuditDetail source : planes) {
            UsageMarker marks = UsageMarker.create(source, context);
            marks.setRules(bold);
            PolicyEngine graph = new PolicyEngine(marks, null);
            writeColumnGroups(emitter, session, phases, graph);
        }
        emitter.closeAll();
    }

    private static void writeColumnGroups(MarkupWriter emitter, Session session,  List<Column> columns, PolicyEngine engine) {
        emitter.startObject(strings[30]);
        emitter.putString(strings[9], engine.getStore().getContext().getName());
        for (Column field : columns) {
            emitter.startObject(strings[10]);
            emitter.putString(strings[9], field == null ? strings[22] : field.getName());

 for (Item item : context.getFlatItems()) {writeColumn( emitter, session, field, item,  engine );
}
                emitter.endObject();
        }
        emitter.endObject();
    }

    private static void writeColumn( MarkupWriter emitter, Session session, Column column,  Item item, PolicyEngine engine) {
        int activeLevel = session.getModeController().getLevel();
        if (item.getLevel() > activeLevel) {
            return;
        }
        if (!engine.getStore().isKept(item)) {
            return;
        }
            Cell3 snapshot = engine.lookupRecord(item, column);
            emitter.startObject(strings[49]);
            emitter.putString(strings[9], item.getName());
            emitter.putBoolean(strings[45], item.isExpanded());

    String valueText = Cell3.isEmpty(snapshot) ? strings[17] : snapshot.getText();
            if (snapshot.getState() == 2 && session.getModeController().getMode() == 1) {
                valueText = "";
            }
            emitter.putString(strings[54], valueText);

    Rating rating = engine.computeRating((Node2) item);
            emitter.putObject(strings[46], rating == null ? "" : (Object) rating);

            emitter.putInt(strings[51], engine.kindOf(item).ordinal());
            emitter.putText(item.getDescription());


            AuditDetail source = engine.getStore().getContext();
            if ( AppEdition.isSupported()) {
                for ( Tag text : item.getTags(source)) {
                emitter.startObject(strings[8]);
                emitter.putString("", text.getName());
                emitter.endObject();
                }
            }
                String note = session.getLifecycle()
                        .lookupItemValue(source, item, column);
                emitter.putOptional(strings[44], note);
            emitter.endObject();
        }


    public static void importSections(Node tree, Session session, String label) {
        Node sections = tree.findElement(strings[52]);
        if (sections == null) {
            return;
        }
        AppLogger.logLine(LogLevel.INFO, strings[13] + label);
        Model reg = session.getSourceRegistry();

        for (Node group : sections.getElementsByName(strings[12])) {
            String loc = group.getAttributeOrDefault(strings[9], (String) null);
            AuditDetail detail = reg.getNode(loc);
            if (detail == null) {
                AppLogger.logLine(LogLevel.ERROR, strings[19]);
                AppLogger.logObjectLine(LogLevel.ERROR, group);
                AppLogger.logNotFound(loc);
            } else {
                importEntries( group, session, detail);
            }
        }
        session.clearCaches();
    }

    private static void importEntries(Node group,  Session session, AuditDetail plane) {
        for (Node col : group.getElementsByName(strings[10])) {
            String assetName = col.getAttributeOrDefault(strings[9], (String) null);
            Column field = session.getNetworkStatus().findItem(assetName);
            if (field == null) {
                AppLogger.logLine(LogLevel.ERROR, strings[19]);
                AppLogger.logObjectLine(LogLevel.ERROR, col);
                AppLogger.logNotFound(assetName);
                continue;
            }

 for (Node fieldNode : col.getElementsByName(strings[38])) {
                Item item = readField(fieldNode);
        if (item == null) {
                    continue;
                }
                boolean isolated = fieldNode.getBoolean(strings[6], false);
                if (isolated) {
                    session.getModules().notifyChange(plane, field, item);
                }

    String versionText = fieldNode.getAttributeOrDefault(strings[54],(String) null);
                ApiLevel version = ApiLevel.of(versionText);
                if (version == null) {
                    AppLogger.logLine(LogLevel.ERROR, strings[19]);
                    AppLogger.logObjectLine(LogLevel.ERROR, fieldNode);
                    AppLogger.logMissingDash(versionText);
                } else {
                    session.getModules().notifyChange(item, plane, field, version);
                }

 for (Node tagNode : fieldNode.getElementsByName(strings[47])) {
                    String expression = tagNode.getAttribute("");
                    Tag tag = AttributeParser.parse(session, expression);
        if (tag == null) {
                        continue;
                    }
                    TagSet tags = item.getTags(plane);
                    tags.addTag(tag);
                    item.put(plane, tags);
                }
                Node noteNode = fieldNode.findElement(strings[44]);
                if (noteNode != null) {
                    session.getLifecycle().apply(plane, item, field, noteNode.getValue());
                }
            }
        }
    }


    public static void writeSummary(MarkupWriter emitter, Session session, Iterable<Candidate> candidates, List<Column> phases) {
        if (candidates == null) {
            candidates = Arrays.asList(session.getStateCache().getResults());
        }
        if (phases == null) {
            List<Column> list = new ArrayList<>();
            list.add(Column.ALL);
            list.addAll(session.getNetworkStatus().getColumns());
            phases = list;
        }

                emitter.startObject(strings[2]);
          for (Column col : phases) {
                    emitter.startObject(strings[10]);
                    emitter.putString(strings[9], col == null ? strings[22] : col.getName());

              for (Candidate candidate : candidates) {
                        NamedItem item = candidate.getItem();
                        emitter.startObject(strings[3]);
                        emitter.putString(strings[41], candidate.getTarget().getNodeName());
                        writeKey(emitter, item);
                        emitter.putMeasurement(strings[54], candidate.getTarget().getAmount(item));
                        emitter.putMeasurement(strings[34], candidate.getTarget().getAmountFor(item));
                        emitter.putString(strings[56], candidate.getAudit().getNodeName());
                        Key.writeValueType(emitter, candidate.getCell());
                        emitter.putString(strings[55], candidate.getRate(col).getName());
                        emitter.putString(strings[4], candidate.getCount(col));
                        if (session.isSingleMode()) {
                            emitter.putString(strings[39], candidate.getGroupValue(col));
                        } else {
                            emitter.putString(strings[39], candidate.getDetailed(col));
                        }
                        emitter.endObject();
                    }
                    emitter.endObject();
    }
                emitter.closeObject(strings[35]);
    }


    private static void writeKey(MarkupWriter emitter,  NamedItem key) {
        if (key == null) return;
        emitter.putString(strings[53], key.getPrimaryName());
        emitter.putString(strings[16], key.getSortKey());
    }


    public static void writeRows(MarkupWriter emitter,Session session, Collection<Relation> relations, List<Column> phases) {
    if (phases == null) {
        List<Column> list = new ArrayList<>();
        list.add(Column.ALL);
        list.addAll(session.getNetworkStatus().getColumns());
        phases = list;
    }

    if (relations == null) {
        Evaluator stateSession = session.openStateSession();
        relations = stateSession.getRecords();
    }

    emitter.startObject(strings[20]);

for (Column col : phases) {
            emitter.startObject(strings[24]);
            emitter.putString(strings[43], col == null ? strings[31] : col.getName());

    for (Relation relation : relations) {
        NamedItem key = relation.getScope();
        emitter.startObject(strings[28]);
        emitter.putString(strings[26], relation.getSource().getNodeName());
        emitter.putString(strings[32], relation.getTarget().getNodeName());
        emitter.putString(strings[50], key.getPrimaryName());
        emitter.putString(strings[33], key.getPrefix());
        emitter.putString(strings[0], relation.getRole().getName());
        emitter.putMeasurement(strings[42], relation.getSource().getAmount(key));
        emitter.putString(strings[5], relation.getValue().getName());
        emitter.putString(strings[18], relation.findGroup(col).getText());

            Cell bundle = relation.getBundle();
            if (bundle == null) Logger.log(strings[1]);
            Key.writeValueType(emitter, bundle);
            emitter.putMeasurement(strings[27], relation.lookupNode(col));

              if (session.isSingleMode()) {
                    emitter.putString(strings[48], relation.findEdge(col).asString());
                } else {
                    emitter.putMeasurement(strings[39], relation.findSummary(col));
                }
                emitter.endObject();
            }
            emitter.endObject();
        }
                emitter.closeObject(strings[15]);
    }




    private static Set<SymbolNode> readSymbols(Node container,  NamedItem context, String logDomain) {
        Set<SymbolNode> graph = new HashSet<>();
 for (Node ref : container.getElementsByName(strings[25])) {
            String name = stripBrackets(ref.getValue());
            SymbolNode member = MemberRegistry.findByName(name);
    if (member == null) {
                AppLogger.logLine(LogLevel.ERROR, logDomain);
                AppLogger.logObjectLine(LogLevel.ERROR, container);
                AppLogger.logWarningForItem( name,  context,
                        ref.getInt(strings[54], -1));
            } else {
                graph.add(member);
            }
        }

        return graph;
    }

    private static Item readField(Node symbol) {
        String label = symbol.getAttributeOrDefault(strings[9], (String) null);
        String keyName = symbol.getAttributeOrDefault(strings[36], (String) null);
        Item item = context.lookup(label, keyName);
        if (item == null) {
            AppLogger.logLine(LogLevel.ERROR, strings[19]);
            AppLogger.logObjectLine(LogLevel.ERROR, symbol);
            AppLogger.logBadFormat(label);
        }
        return item;
    }

    private static String stripBrackets(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        int left = value.indexOf('[');
        if (left < 0) {
            return value;
        }
        int right = value.indexOf(']', left);
        if (right < 0) {
            return value;
        }
        return value.substring(left + 1, right);
    }
}

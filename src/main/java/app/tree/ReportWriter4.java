package app.tree;

import static app.tree.LogLevel.ERROR;
import static app.tree.TextCase.Sentence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportWriter4 {
    private final IniSection settings;
    private final ReportContext context;
    private final List<TreeNode3> entries;
    private final List<NamedItem> filters;
    private final List<Alias> categories;
    private final ListWriter2 writer;
    private final TableWriter renderer;

    private ReportWriter4(ReportContext context) { 
        this.settings = context.getSettings();
        this.context = context;
        this.writer = new ListWriter2(context);
        this.entries = context.resolveNodes(context.getNodes());
        this.filters = context.resolveFilters(context.getFilterSource()); 
        this.categories = context.resolveCategories(context.getCategorySource());
        boolean b1 = settings.getBoolean(lookups[15], false);
        boolean b2 = settings.getBoolean(lookups[27], true);
        this.renderer = new TableWriter(filters, categories, writer, b1, b2);
    }

    public static void generate(ReportContext context) {
        ReportWriter4 rw4 = new ReportWriter4(context);
        String name = rw4.settings.getNodeName().toLowerCase();
        if (name.equals(lookups[24])) {
            rw4.writeSections();
        } else if (name.equals(lookups[13])) {
            rw4.addExtraEntries();
        } else if (name.equals(lookups[23])) {
            rw4.writeByMode();
        } else if (name.equals(lookups[3])) {
            rw4.writeSummaries();
        } else {
            AppLogger.logObjectLine(ERROR, rw4.settings);
        }
    }

    /** Logs the attributes of a tag that are left unused because a variable in them stayed unresolved. */
    static void collectIgnored(ReportContext context, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            String value = attribute.getValue();
            if (value != null && value.indexOf('$') >= 0 && value.indexOf('$') != value.lastIndexOf('$')) {
                AppLogger.logLine(LogLevel.WARNING, attribute.getKey() + '=' + value);
            }
        }
    }

    private void addExtraEntries() {
        String value = settings.getAttributeOrDefault(lookups[0], "");
        context.addEntries(value, entries);
    }
    
    private void writeByMode() {
        if (lookups[29].equalsIgnoreCase(settings.getAttribute(lookups[18]))) 
                writeGroupedList(); else writeFlatList();
    }
    
    private void writeFlatList() {
        Session session = context.getSession();
        Cache groupManager = session.getTaskQueue();
        Ability rootNode = Session2.getPrimaryStore().getObjectNode();
        ConditionNode con1 = new ConditionNode(true, rootNode.getFullName());
        for (Folder group : groupManager.getGroups()) {
            appendNodes(con1.addChild(true, String.format(lookups[30], 
                    Messages.text(lookups[2]), group.toString())), true, group.getNodes());
        }
        writeTree(con1);
        ConditionNode con2 = new ConditionNode(true, Messages.text(lookups[7]));
        for (Folder group : groupManager.getGroups()) {
            appendNodes(con2.addChild(true, String.format(lookups[30], 
                    Messages.text(lookups[2]), group.toString())), false, group.getNodes());
        }
        writeTree(con2);
    }
    
    private void writeGroupedList() {
        Session session = context.getSession();
        Cache groupManager = session.getTaskQueue();
        Ability rootNode = Session2.getPrimaryStore().getObjectNode();
        for (AuditDetail details : context.resolveDetails(context.getDetailSource())) { 
            String title = String.format(lookups[30], 
                    Messages.text(lookups[16]), details.toString());
            ConditionNode con = new ConditionNode(true, title);
            Set<Object> groupHeads = new HashSet<>();
            collectMembers(groupHeads, true, details);
            ConditionNode con1 = con.addChild(true, rootNode.getFullName());
            for (Folder group : groupManager.getGroups()) 
                if (groupHeads.contains(group)) appendNodesInSet(con1.addChild(true, 
                        group.toString()), groupHeads, group.getNodes());
            groupHeads.clear();
            collectMembers(groupHeads, false, details);
            ConditionNode con2 = con.addChild(true, Messages.text(lookups[21]));
            for (Folder group : groupManager.getGroups())
                if (groupHeads.contains(group)) appendNodesInSet(con2.addChild(true, 
                        group.toString()), groupHeads, group.getNodes());
            writeTree(con);
        }
    }

    // Adds every matching leaf, its ancestors and its folder to the set.
    private void collectMembers(Set<Object> groupHeads, 
            boolean include, AuditDetail details) {
        Session session = context.getSession();
        for (TreeNode3 node : session.getTaskQueue().getAllItems()) {
            if (node.hasChildren()) continue;
            if (entries.contains(node) && (include == node.isEnabled()) 
                    && (node.getTarget() == details)) {
                for (TreeNode3 refs = node; refs != null; refs = refs.getParent())
                    groupHeads.add(refs);
                groupHeads.add(node.getContainer());
            }
        }
    }

    private List<TreeNode3> findMembers(AuditDetail details, Folder group) {
        List<TreeNode3> out = new ArrayList<>();
        for (TreeNode3 node : entries) {
            if (details != null && node.getTarget() != details) continue;
            if (group != null && node.getContainer() != group) continue;
            out.add(node);
        }
        return out;
    }

    private void appendNodes(ConditionNode con, boolean include, List<TreeNode3> nodes) {
        for (TreeNode3 node : nodes) {
            if (node.hasChildren()) {
                appendNodes(
                        con.addChild(true, node.toString()), 
                        include, node.getChildren()); 
            } else if ((include == node.isEnabled()) && entries.contains(node))
                con.addChild(false, node.toString());
        }
    }

    private void appendNodesInSet(ConditionNode con, Set<Object> 
            nodeSet, List<TreeNode3> nodes) {
        for (TreeNode3 node : nodes) {
            if (!nodeSet.contains(node)) continue;
            if (node.getChildren().isEmpty()) {
                con.addChild(false, node.toString());
            } else {
                appendNodesInSet(
                    con.addChild(true, node.toString()), 
                    nodeSet, node.getChildren());
            }
        }
    }

    private void writeTree(ConditionNode con) {
        writer.endLine();
        if (con.evaluate()) {
            writer.writeHeading(con.getLabel());
            writer.beginList();
            for (ConditionNode nd : con.getChildren()) 
                    writeTreeLevel(1, nd); writer.endList();
        }
    }
    
    private void writeTreeLevel(int level, ConditionNode con) {
        if (con.evaluate()) {
            writer.writeIndented(level, con.getLabel());
            writer.beginList();
            for (ConditionNode nd : con.getChildren()) 
                writeTreeLevel(level + 1 , nd); writer.endList();
        }
    }

    private void writeSections() {
        if (lookups[28].equalsIgnoreCase(settings.getAttribute(lookups[25]))) {
            for (AuditDetail details : context.resolveDetails(context.getDetailSource())) {
                String title = String.format(lookups[30], 
                        Messages.text(lookups[16]), details.toString());
                writer.beginEntry(title); writer.endLine();
                writeDetails(findMembers(details, null)); 
                writer.endLine(); }
        } else { 
            Cache groupManager = context.getSession().getTaskQueue();
            for (Folder group : groupManager.getGroups()) {
                String title = String.format(lookups[30], 
                        Messages.text(lookups[2]), group.toString());
                writer.beginEntry(title); writer.endLine();
                writeDetails(findMembers(null, group)); writer.endLine(); }
        }
    }
    
    private void writeDetails(List<TreeNode3> nodes) {
        if ((nodes == null) || nodes.isEmpty()) return;
        Session session = context.getSession();
        DependencyGraph schema = Session2.getPrimaryStore();
        FeatureFlags toggles = new FeatureFlags(session, settings);
        for (TreeNode3 node : nodes) {
            writer.beginEntry(node.toString());
            writer.writeField(0.5, Messages.styled(lookups[16], Sentence));
            writer.writeField(1.0, node.getTarget().toString());
            writer.endLine();
            if (toggles.isHighlightEnabled()) {
                TagSet uriSet = node.getLinkSet();
                if (uriSet != null && uriSet.size() > 0) {
                    writer.writeField(0.5, Messages.styled(lookups[17], Sentence));
                    for (Tag tag : uriSet) writer.writeField(1.0, tag.toString());
                    writer.endLine();
                }
            }
            if (toggles.isAutoSave()) {
                writer.writeField(0.5, Messages.styled(lookups[6], Sentence));
                NodeStore members = node.getFlags();
                writer.beginList();
                for (Ability classSpec : schema.getAllNodes()) {
                    if (members.includes(classSpec)) writer.writeIndented(2 
                                + classSpec.getDepth(), classSpec.toString()); }
                writer.endList(); writer.endLine();
            }
            if (toggles.isConfirmDelete()) {
                ItemList map = node.getProperties();
                if (map != null && map.size() > 0) {
                    writer.writeField(0.5, Messages.styled(lookups[12], Sentence));
                    writer.beginList();
                    for (ItemChild field : map.getItems()) {
                        String key = field.getKey(), value = field.getValue();
                        if (value != null && value.length() > 0)
                            writer.writeIndented(2, String.format(lookups[30], key, value));
                    }
                    writer.endList(); writer.endLine();
                }
            }
            if (toggles.isExportEnabled()) {
                Map<TreeNode3, Edge> linksIn = node.getIncomingLinks();
                if (linksIn.size() > 0) {
                    writer.writeField(0.5, Messages.styled(lookups[22], Sentence));
                    writer.beginList();
                    for (TreeNode3 item : session.getTaskQueue().getAllItems()) {
                        if (item.isLocked2()) continue;
                        Edge factor = linksIn.get(item);
                        if (factor == null) continue;
                        String desc = factor.describe();
                        if (desc.length() == 0) {
                            writer.writeIndented(2, item.toString());
                        } else {
                            writer.writeIndented(2, String.format(lookups[14], 
                                    item.toString(), desc));
                        }
                    }
                    writer.endList(); writer.endLine();
                }
                Map<TreeNode3, Edge> linksOut = node.getOutgoingLinks();
                if (linksOut.size() > 0) {
                    writer.writeField(0.5, Messages.styled(lookups[8], Sentence));
                    writer.beginList();
                    for (TreeNode3 item : session.getTaskQueue().getAllItems()) {
                        if (item.isLocked2()) continue;
                        Edge factor = linksOut.get(item);
                        if (factor == null) continue;
                        String desc = factor.describe();
                        if (desc.length() == 0) {
                            writer.writeIndented(2, item.toString());
                        } else {
                            writer.writeIndented(2, String.format(lookups[9], 
                                    item.toString(), desc));
                        }
                    }
                    writer.endList(); writer.endLine();
                }
            }
            if (toggles.isStrictMode()) {
                writer.writeField(0.5, Messages.styled(lookups[11], Sentence));
                if (AppEdition.isStandard()) {
                    renderer.writeRowHeaders(writer, node);
                } else renderer.writeColumnHeaders(writer, node); writer.endLine();
            }
            if (toggles.isShowHidden()) {
                writer.writeField(0.5, Messages.styled(lookups[5], Sentence));
                writer.writeField(1.0, node.getHelpText());
                writer.endLine();
            }
            if (toggles.isCompactMode()) {
                String value = node.getQualifierValue();
                if (value != null && value.length() > 0) {
                    writer.writeField(0.5, Messages.styled(lookups[1], Sentence));
                    writer.writeField(1.0, value); writer.endLine();
                }
            }
            if (toggles.isPreviewEnabled()) {
                Set<TreeNode3> linkSet = node.getRequiredBy();
                if (linkSet.size() > 0) {
                    writer.writeField(0.5, Messages.styled(lookups[19], Sentence));
                    writer.beginList();
                    for (TreeNode3 item : session.getTaskQueue().getAllItems()) {
                        if (item.isLocked2() || !linkSet.contains(item)) continue;
                        writer.writeIndented(2, item.toString()); }
                    writer.endList(); writer.endLine();
                }
            }
            writer.endLine();
        }
    }
    
    private void writeSummaries() {
        boolean showHidden = settings.getBoolean(lookups[10], false);
        if (lookups[28].equalsIgnoreCase(settings.getAttribute(lookups[25]))) {
            for (AuditDetail details : context.resolveDetails(context.getDetailSource())) {
                List<TreeNode3> nodes = filterNodes(
                        findMembers(details, null), showHidden);
                if (nodes.isEmpty()) continue;
                String title = String.format(lookups[4], 
                        Messages.text(lookups[20]), details.toString());
                writer.beginEntry(title);
                writer.endLine(); renderNodes(nodes, showHidden);
                writer.endLine(); }
        } else {
            Cache groupManager = context.getSession().getTaskQueue();
            List<Folder> groups = context.resolveFolders(groupManager.getGroups());
            for (Folder group : groups) {
                List<TreeNode3> nodes = filterNodes(
                        findMembers(null, group), showHidden);
                if (nodes.isEmpty()) continue;
                String title = String.format(lookups[30], 
                        Messages.text(lookups[26]), group.toString());
                writer.beginEntry(title);
                writer.endLine(); renderNodes(nodes, showHidden);
                writer.endLine(); 
            }
        }
    }
    
    private List<TreeNode3> filterNodes(List<TreeNode3> nodes, boolean showHidden) {
        if (showHidden) return nodes; List<TreeNode3> out = new ArrayList<>(); 
        for (TreeNode3 subNode : nodes) {
            if (subNode.hasChildren()) continue;
            collectNode(subNode, out);
        }
        return out;
    }

    private void renderNodes(List<TreeNode3> nodes, boolean showHidden) { 
        renderer.writeAll(nodes, showHidden); 
    }
    
    private void collectNode(TreeNode3 node, List<TreeNode3> out) {
        if (AppEdition.isStandard()) {
            collectByCategories(node, out);
        } else collectByFilters(node, out);
    }

    private void collectByFilters(TreeNode3 node, List<TreeNode3> out) {
        for (NamedItem filter : filters) {
            if (!Weights.hasPositiveWeight(node.getEffect(filter))) continue;
            out.add(node); break;
        }
    }

    private void collectByCategories(TreeNode3 node, List<TreeNode3> out) {
        for (Alias cat : categories) {
            if (!Weights.hasPositiveWeight(node.getAliasEffect(cat))) continue;
            out.add(node); break;
        }
    } 

    private static final String[] lookups;

    // Decodes the string table from its two encoded parts.
    static {
        String[] table = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int base = 32;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), base);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            base = 8;
        }
        lookups = table;
    }

    private static String decode(String part, int base) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 25;
                    break;
                case 4:
                    key = 33;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (base ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the node hierarchy of a topic as report sections, per column or per group.
 */
class TreeExporter2 {

    private final ReportContext context;
    private final IniSection settings;
    private final Session project;
    private final EditorSet registry;
    private final Topic root;
    private final ListWriter2 writer;
    private ReportBuilder2 printer;

    // Style definition
    private final ColumnSet style;

    private final List<AuditDetail> columns;
    private final List<Column> groups;

    private final ScanConfig options;
    private final Set<Item> visibleNodes;

    private final List<Node2> currentPath = new ArrayList<Node2>();
    private final Map<AuditDetail, ReferenceView> cellMap = new HashMap<AuditDetail, ReferenceView>();

    private static final String[] STRINGS;

    // Decodes the string table, read in two parts with their own keys.
    static {
        String[] decoded = new String[47];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 116;
        boolean lastPart = false;
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\r';
            position = -1;
            key = 96;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    static TreeExporter2 create(ReportContext context) {
        Topic root = context.findTopic(null);
        return (root == null) ? null : new TreeExporter2(context);
    }

    private TreeExporter2(ReportContext context) {
        this.context = context;
        this.settings = context.getConfig();
        this.project = context.getSession();
        this.registry = project.getLifecycle();
        this.writer = new ListWriter2(context);
        this.root = context.findTopic(null);

        // Initialize style
        style = new ColumnSet();
        style.add(new ColumnSpec(TextStyle2.BOLD));
        style.add(new ColumnSpec(TextStyle2.BOLD_UNDERLINED));
        style.addHidden(new ColumnSpec(TextStyle2.PLAIN));
        style.addHidden(new ColumnSpec(TextStyle2.UNDERLINED));

        columns = context.listNodes(context.getRootNode());
        groups = context.columnsOf(context.getColumnSpecs());
        groups.remove(Column.ALL);

        PathRecorder pathRecorder = new PathRecorder(context, settings);
        options = new ScanConfig(root, settings, context, pathRecorder);

        ItemSelector3 selector = new ItemSelector3(context, settings);
        visibleNodes = selector.getSelectedScopes();
    }

    void export() {
        if (root == null) {
            return;
        }

        String reportTemplate = settings.getAttributeOrDefault(STRINGS[32], (String) null);
        if ((reportTemplate == null) || (reportTemplate.length() == 0)) {
            return;
        }

        List<Node3> items = new ArrayList<Node3>();
        for (Node3 node : root.getItems()) {
            if (isIncluded(node, null)) {
                items.add(node);
            }
        }

        context.writeTopicBlock(root, reportTemplate, items);
    }

    private boolean isIncluded(Node3 node, CostNode source) {
        // A locked node is judged by the first child of its parent; that child, by itself.
        try {
            if (node.isLocked() && node.getParentNode().getChildren().get(0) != node) {
                return isIncluded((Node3) node.getParentNode().getChildren().get(0), source);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        if (!options.accepts(node)) {
            return false;
        }

        if (source == null) {
            return true;
        }

        if (options.getLicenseMode() == null) {
            return true;
        }

        if (options.getRoot() != null) {
            Cell4 cell = node.evaluate(source, options.getRoot());
            return cell.getResult().getScore().getRank() < options.getLicenseMode().getRank();
        }

        for (Column column : groups) {
            if (column == Column.ALL) {
                continue;
            }
            if (column.isBound()) {
                continue;
            }
            Cell4 cell = node.evaluate(source, column);
            if (cell.getResult().getScore().getRank() < options.getLicenseMode().getRank()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the included node hierarchy for each column.
     */
    void exportSummary() {
        if (root == null) {
            return;
        }

        printer = ReportBuilder2.create(writer, options.getLevel());

        List<Node2> path = new ArrayList<Node2>();
        IniSection itemSection = settings.findFirstOf(new String[]{STRINGS[14]});
        if (itemSection != null) {
            List items = new NameListReader(new ReportContext(context, itemSection)).readList();
            options.replaceItems(items);
        }
        for (AuditDetail column : columns) {
            options.prepare(column);

            writer.writeLine(String.format(STRINGS[22], Messages.get(STRINGS[27]), column.toString()));
            for (Node3 node : root.getItems()) {
                if (isIncluded(node, null)) {
                    collectNodes(path, 0, node);
                }
            }
            writer.endSection();
            if (printer != null) {
                printer.write(options.nameFilter);
            }
        }
    }

    private void collectNodes(List<Node2> path, int level, Node3 node) {
        if (node == null) {
            return;
        }

        if (node instanceof HiddenNode) {
            return;
        }

        if (!isIncluded(node, null)) {
            return;
        }

        pushPath(path, level, (Node2) node);
        if (level == 0) {
            writer.writeLine(options.formatLabel((Node2) node));
        } else {
            writer.writeIndented(level, options.formatLabel((Node2) node));
        }

        List<Node3> items = node.getChildren();
        for (Node3 item : items) {
            collectNodes(path, level + 1, item);
            Item reverse = item.getGroup();
            collectVisibleNodes(level + 1, reverse);
        }
    }

    private void collectVisibleNodes(int level, Item node) {
        if (node == null) {
            return;
        }

        if (!visibleNodes.contains(node)) {
            return;
        }

        if (level == 0) {
            writer.writeLine(options.formatLabel(node));
        } else {
            writer.writeIndented(level, options.formatLabel(node));
        }

        List<Item> items = node.getChildren();
        for (Item item : items) {
            collectVisibleNodes(level + 1, item);
        }
    }

    void exportTable() {
        if (root == null) {
            return;
        }

        printer = ReportBuilder2.create(writer, options.getLevel());

        IniSection select = settings.findFirstOf(new String[]{STRINGS[6]});
        if (select != null) {
            List allowed = new NameListReader(new ReportContext(context, select)).readList();
            options.replaceItems(allowed);
        }
        select = settings.findFirstOf(new String[]{STRINGS[44], STRINGS[23]});
        if (select != null) {
            options.loadTags(select);
        } else {
            options.addTags(STRINGS[46]);
        }

        List<Node2> path = new ArrayList<Node2>();
        for (AuditDetail column : columns) {
            currentPath.clear();
            options.prepare(column);
            ReferenceView cell = project.getEntry(root, column);

            writer.writeLine(String.format(STRINGS[22], Messages.get(STRINGS[8]), column.toString()));
            writer.startSection();
            writeHeader(groups);
            for (Node3 item : root.getItems()) {
                if (isIncluded(item, cell)) {
                    collectNodesFor(path, 0, item, cell);
                }
            }
            writer.endTable();
            writer.endSection();

            writeFooters();
            writeHighlights(column);

            if (printer != null) {
                printer.write(options.nameFilter);
            }
            writer.endSection();
        }
    }

    private void collectNodesFor(List<Node2> path, int level, Node3 node, ReferenceView cell) {
        if (node == null) {
            return;
        }

        if (!isIncluded(node, cell)) {
            return;
        }

        pushPath(path, level, (Node2) node);

        List<Node3> children;

        List<TreeNode6> row = new ArrayList<TreeNode6>();
        addColumnCell(row, path, level, node, cell.getTarget());

        for (String tag : options.getTags()) {
            if (tag.equals(STRINGS[5]) || tag.equals(STRINGS[43])) {
                if (AppEdition.isSupported()) {
                    AuditDetail column = cell.getTarget();

                    List<?> allowed = context.getAllowedTags();
                    StringBuilder buffer = new StringBuilder();
                    for (Tag item : project.getConfigStore().getTags()) {
                        boolean qualified = (allowed != null) ? allowed.contains(item) : true;
                        boolean present = node.getTagSet(column).contains(item);
                        if (qualified && present) {
                            if (buffer.length() > 0) {
                                buffer.append(STRINGS[1]);
                            }
                            buffer.append(item.getName());
                        }
                    }
                    addText(row, buffer.toString());
                }
            }
        }
        writer.writeRow(row);

        children = node.getChildren();
        for (Node3 item : children) {
            collectNodesFor(path, level + 1, item.getFeature(), cell);
        }
    }

    void exportGrid() {
        if (root == null) {
            return;
        }

        printer = ReportBuilder2.create(writer, options.getLevel());

        IniSection select = settings.findFirstOf(new String[]{STRINGS[14]});
        if (select != null) {
            List allowed = new NameListReader(new ReportContext(context, select)).readList();
            options.replaceItems(allowed);
        }
        select = settings.findFirstOf(new String[]{STRINGS[42], STRINGS[10]});
        options.loadTags(select);
        boolean aggregate = settings.attributeEquals(STRINGS[3], STRINGS[9]);
        if (aggregate) {
            if (options.getTags().isEmpty()) {
                options.addTags(STRINGS[25]);
            }
            exportGroups();
            return;
        }
        if (options.getTags().isEmpty()) {
            options.addTags(new String[]{STRINGS[12], STRINGS[28], STRINGS[0]});
        }
        exportRows();
    }

    private void addRowCells(List<Node2> path, int level, ReferenceView cell, Node3 node) {
        AuditDetail column = cell.getTarget();
        boolean searchMode;
        List<TreeNode6> row = new ArrayList<TreeNode6>();
        addColumnCell(row, path, level, node, column);

        searchMode = project.getModeController().getDepth() == 1;
        for (String tag : options.getTags()) {
            if (tag.equals(STRINGS[24]) || tag.equals(STRINGS[12])) {
                Logger.info(STRINGS[35]);
                Visibility result = context.getSession().getCleanupTask().getSelectedPage().getCell(column).getVisibility(node);
                addText(row, formatValue(cell.describeEdge(node), result, node.isExpandable()));
            } else if (tag.equals(STRINGS[28])) {
                if (context.getOverride() != null) {
                    Severity severity = cell.evaluateRange(node, context.getOverride());
                    if (severity == null) {
                        addText(row, "");
                    } else {
                        TextStyle2 style = new TextStyle2(TextStyle2.UNDERLINED);
                        style.setColor(severity.color);
                        row.add(new TreeNode6(style, Summaries.describe(severity)));
                    }
                }
            } else if (tag.equals(STRINGS[9]) || tag.equals(STRINGS[0])) {
                for (Column item2 : groups) {
                    if (item2 == null) {
                        continue;
                    }
                    if (item2 == Column.ALL) {
                        continue;
                    }
                    Cell4 node2 = node.evaluate(cell, item2);
                    Format format = options.getPolicy();
                    String value = format.format(node, node2);
                    if ((format != Format.PERCENT) && (node2.getCount() == 2) && searchMode) {
                        value = "";
                    }
                    addText(row, value);
                }
            } else if (tag.equals(STRINGS[5]) || tag.equals(STRINGS[43])) {
                if (AppEdition.isSupported()) {
                    List<?> allowed = context.getAllowedTags();
                    StringBuilder buffer = new StringBuilder();
                    for (Tag item : this.project.getConfigStore().getTags()) {
                        boolean qualified = (allowed != null) ? allowed.contains(item) : true;
                        boolean present = node.getTagSet(column).contains(item);
                        if (qualified && present) {
                            if (buffer.length() > 0) {
                                buffer.append(STRINGS[15]);
                            }
                            buffer.append(item.getName());
                        }
                    }
                    addText(row, buffer.toString());
                }
            }
        }
        writer.writeRow(row);
    }

    private void exportGroups() {
        for (AuditDetail column : columns) {
            ReferenceView cell = project.getEntry(root, column);
            cellMap.put(column, cell);
        }

        List<Node2> path = new ArrayList<Node2>();
        for (Column column : groups) {
            currentPath.clear();
            if (column == null) {
                continue;
            }
            if (column.equals(Column.ALL)) {
                continue;
            }

            writer.writeLine(String.format(STRINGS[22], Messages.get(STRINGS[16]), column));
            writer.endSection();
            writer.startSection();
            writeColumnHeader(columns);
            for (Node3 item : root.getItems()) {
                collectGroupNodes(path, 0, column, item);
            }

            writer.endTable();
            writer.endSection();
            Summaries.write(context.getReport(), options.getScanner());
            writer.endSection();

            if (printer != null) {
                printer.write(options.nameFilter);
            }
        }
    }

    private void collectGroupNodes(List<Node2> path, int level, Column group, Node3 node) {
        if (node == null) {
            return;
        }

        if (!isIncluded(node, null)) {
            return;
        }

        pushPath(path, level, (Node2) node);
        addGroupRow(path, level, group, node);

        List<Node3> items = node.getChildren();
        for (Node3 item : items) {
            collectGroupNodes(path, level + 1, group, item.getFeature());
        }
    }

    private void addGroupRow(List<Node2> path, int level, Column group, Node3 node) {
        List<TreeNode6> row = new ArrayList<TreeNode6>();
        addGroupCell(row, path, level, node, group);

        boolean searchMode = project.getModeController().getDepth() == 1;
        for (String tag : options.getTags()) {
            if (tag.equals(STRINGS[24]) || tag.equals(STRINGS[12])) {
                Logger.info(STRINGS[35]);
                for (AuditDetail column : columns) {
                    ReferenceView referenceView = cellMap.get(column);
                    Visibility result = context.getSession().getCleanupTask().getSelectedPage().getCell(column).getVisibility(node);
                    addText(row, formatValue(referenceView.describeEdge(node), result, node.isExpandable()));
                }
            } else if (tag.equals(STRINGS[41]) || tag.equals(STRINGS[25])) {
                for (AuditDetail column : columns) {
                    Cell4 node2 = node.evaluate(cellMap.get(column), group);
                    Format format = options.getPolicy();
                    if (!((node.getClass() == MapNode.class) && Node2.hasChildren(node))) {
                        format = Format.MARKER;
                    }
                    String value = format.format(node, node2);
                    if ((format != Format.PERCENT) && (node2.getCount() == 2) && searchMode) {
                        value = "";
                    }
                    addText(row, value);
                }
            }
        }
        writer.writeRow(row);
    }

    /**
     * Exports the tree structure with row-level details.
     */
    private void exportRows() {
        List<Node2> path = new ArrayList<Node2>();
        for (AuditDetail column : columns) {
            currentPath.clear();
            options.prepare(column);
            ReferenceView cell = project.getEntry(root, column);

            writer.writeLine(String.format(STRINGS[34], Messages.get(STRINGS[33]), column.toString()));
            writer.endSection();
            writer.startSection();
            writeHeader(groups);

            for (Node3 item : root.getItems()) {
                addRowCellsFor(path, 0, cell, item);
            }

            writer.endTable();
            writer.endSection();

            Summaries.write(context.getReport(), options.getScanner());
            writeFooters();
            writeHighlights(column);
            writer.endSection();

            if (printer != null) {
                printer.write(options.nameFilter);
            }
        }
    }

    private void addRowCellsFor(List<Node2> path, int level, ReferenceView cell, Node3 node) {
        if (node == null) {
            return;
        }

        if (!isIncluded(node, cell)) {
            return;
        }

        pushPath(path, level, (Node2) node);
        addRowCells(path, level, cell, node);

        List<Node3> children = node.getChildren();
        for (Node3 item : children) {
            addRowCellsFor(path, level + 1, cell, item.getFeature());
        }
    }

    private void addGroupCell(List<TreeNode6> row, List<Node2> path, int level, Node3 node, Column group) {
        LabelStore workspace = this.registry.labelsFor(group, node);
        String label = options.formatLabel((Node2) node);
        if (printer != null) {
            int marks = printer.addListRow(path, workspace);
            if (marks > 0) {
                label += String.format(STRINGS[2], Integer.valueOf(marks));
            }
        }
        TreeNode6 item = new TreeNode6(new TextStyle2(TextStyle2.PLAIN, 0.5 * level), label);
        if (options.getLevel() == 1) {
            TreeNode6 root = new TreeNode6();
            root.addChild(item);
            for (AuditDetail flag : workspace.keysWithLabels()) {
                String text = workspace.getLabel(flag);
                if ((text == null) || (text.length() == 0)) {
                    continue;
                }
                root.addChild(new TreeNode6(new TextStyle2(TextStyle2.BOLD, 0.5 * level), flag.getName() + ""));
                root.addChild(new TreeNode6(new TextStyle2(TextStyle2.PLAIN, 0.5 * (level + 1)), text));
            }
            row.add(root);
        } else {
            row.add(item);
        }
    }

    private void writeHeader(List<Column> groups) {
        List<String> header = new ArrayList<String>();
        header.add(Messages.get(STRINGS[30]));

        for (String tag : options.getTags()) {
            if (tag.equals(STRINGS[4]) || tag.equals(STRINGS[12])) {
                Logger.info(STRINGS[18]);
                header.add(Messages.get(STRINGS[12]));
            } else if (tag.equals(STRINGS[21])) {
                if (context.getOverride() != null) {
                    header.add("");
                }
            } else if (tag.equals(STRINGS[36]) || tag.equals(STRINGS[31])) {
                for (Column column : groups) {
                    if (column == null) {
                        continue;
                    }
                    if (column == Column.ALL) {
                        continue;
                    }
                    header.add(column.getName());
                }
            } else if (tag.equals(STRINGS[40]) || tag.equals(STRINGS[17])) {
                if (AppEdition.isSupported()) {
                    header.add(Messages.get(STRINGS[45]));
                }
            }
        }
        writer.writeColumns(style, header);
    }

    private void writeColumnHeader(List<AuditDetail> columns) {
        List<String> header = new ArrayList<String>();
        header.add(Messages.get(STRINGS[7]));
        for (String tag : options.getTags()) {
            if (tag.equals(STRINGS[24]) || tag.equals(STRINGS[12])) {
                Logger.info(STRINGS[35]);
                for (AuditDetail column : columns) {
                    header.add(column.getName());
                }
            } else if (tag.equals(STRINGS[28])) {
                if (context.getOverride() != null) {
                    header.add("");
                }
            } else if (tag.equals(STRINGS[41]) || tag.equals(STRINGS[25])) {
                for (AuditDetail column : columns) {
                    header.add(column.getName());
                }
            } else if (tag.equals(STRINGS[5]) || tag.equals(STRINGS[43])) {
                if (AppEdition.isSupported()) {
                    header.add(Messages.get(STRINGS[13]));
                }
            }
        }
        writer.writeColumns(style, header);
    }

    private void addText(List<TreeNode6> row, String text) {
        TreeNode6 item = new TreeNode6(TextStyle2.UNDERLINED, text);
        row.add(item);
    }

    private void addColumnCell(List<TreeNode6> row, List<Node2> path, int level, Node3 node, AuditDetail column) {
        NoteStore workspace = this.registry.notesFor(column, groups, node);
        String label = options.formatLabel((Node2) node);
        if (printer != null) {
            int marks = printer.addTableRow(path, workspace);
            if (marks > 0) {
                label += String.format(STRINGS[29], Integer.valueOf(marks));
            }
        }
        TreeNode6 item = new TreeNode6(new TextStyle2(TextStyle2.PLAIN, 0.5 * level), label);
        if (options.getLevel() == 1) {
            TreeNode6 root = new TreeNode6();
            root.addChild(item);
            for (Column flag : workspace.keysWithNotes()) {
                String text = workspace.getNote(flag);
                if ((text == null) || (text.length() == 0)) {
                    continue;
                }
                root.addChild(new TreeNode6(new TextStyle2(TextStyle2.BOLD, 0.5 * level), flag.getName() + ""));
                root.addChild(new TreeNode6(new TextStyle2(TextStyle2.PLAIN, 0.5 * (level + 1)), text));
            }
            row.add(root);
        } else {
            row.add(item);
        }
    }

    private String formatValue(String label, Visibility results, boolean selected) {
        if (selected) {
            return Messages.get(STRINGS[19]);
        }
        String value = "";
        if (label != null) {
            value += label + STRINGS[20];
        }
        if (results == Visibility.NO) {
            value += Visibility.NO.label();
        } else {
            value += Visibility.YES.label();
        }
        return value;
    }

    private void pushPath(List<Node2> path, int level, Node2 node) {
        currentPath.add(node);
        while (path.size() > level) {
            path.remove(path.size() - 1);
        }
        path.add(node);
    }

    /**
     * Writes attributes
     */
    void writeAttributes() {
        try {
            ConfigVersion technologies = null;
            if (!ConfigVersion.has(STRINGS[37])) {
                return;
            }
            technologies = ConfigVersion.load(STRINGS[37]);
            for (Node3 item : root.getItems()) {
                MapNode map = item.getFeature();
                if ((map == null) || !map.isLocked()) {
                    continue;
                }
                Map properties = map.getProperties();
                writer.writeLine(map.toString());
                List<String> keys = technologies.getRootKeys();
                for (String key : keys) {
                    List<String> attributes = technologies.getChildKeys(key);
                    for (String attribute : attributes) {
                        String label = technologies.getLabel(attribute);
                        String value = (String) properties.get(attribute);
                        if ((value == null) || value.isEmpty()) {
                            continue;
                        }
                        writer.writeValue(1.0, label);
                        writer.writeValue(2.0, value);
                    }
                }
                writer.endSection();
            }
        } catch (DocumentException ex) {
            ErrorDialogs.reportErrorFrom(this.project, STRINGS[38], ex);
        }
    }

    /**
     * Writes highlights
     */
    private void writeHighlights(AuditDetail column) {
        if (!AppEdition.isSupported()) {
            return;
        }
        writer.endSection();
        for (Node2 item : currentPath) {
            TagSet profile = Node2.getEntry(item, column);
            if ((profile == null) || profile.isEmpty()) {
                continue;
            }
            writer.writeLine(item.toString());
            writer.beginEntry();
            for (Tag tag : this.project.getConfigStore().getTags()) {
                boolean present = profile.contains(tag);
                if (present) {
                    writer.writeIndented(1, tag.toString());
                }
            }
            writer.endEntry();
        }
    }

    private void writeFooters() {
        writer.endSection();
        for (Node2 item : currentPath) {
            if (item.getFeature() == null) {
                continue;
            }
            MapNode node = item.getFeature();
            if (!node.isLocked()) {
                continue;
            }
            try {
                ConfigVersion profile = ConfigVersion.load(STRINGS[39]);
                writer.endSection();
                writer.writeLine(node.toString());
                writer.startSection();
                Map properties = node.getProperties();
                List<String> keys = profile.getRootKeys();
                for (String key : keys) {
                    List<String> attributes = profile.getChildKeys(key);
                    for (String attribute : attributes) {
                        writer.beginRow(2);
                        String label = profile.getLabel(attribute);
                        String value = (String) properties.get(attribute);
                        writer.writeText(label);
                        writer.writeText(value);
                        writer.endRow();
                    }
                }
                writer.endTable();
                writer.endSection();
            } catch (Exception ex) {
                Logger.log(ex);
            }
            writer.endSection();
        }
    }
}

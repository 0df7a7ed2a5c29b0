package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TooltipBuilder {

    private final Topic board;
    private final ReportContext state;
    private final ListWriter2 writer;
    private final EditorSet evaluator;
    private final Session engine;
    private final Column rules;
    private final IniSection settings;
    private final List<Node2> path = new ArrayList<>();

    private final Map<AuditDetail, ReferenceView> outcomesByCard = new HashMap<>();
    private final Map<AuditDetail, CardKind> kindsByCard = new HashMap<>();
    private final ColumnSet columns;

    private final List<AuditDetail> cards;
    private final List<Column> roles;
    private RuleEngine valueProvider;
    private Set<String> names;

    private final ScanConfig pathTracker;
    private final Set<Item> visited;
    private ReportBuilder2 layout;

    private static final String[] ELEMENT_MAP;

    // Decodes the obfuscated string table: two blocks of length-prefixed segments.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        char segmentLength = '\u0006';
        int position = -1;
        int salt = 3;
        boolean lastBlock = false;
        while (length > 0) {
            position++;
            String segment = data.substring(position, position + segmentLength);
            decoded[count++] = decode(segment, salt);
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) break;
            lastBlock = true;
            data = "";
            length = data.length();
            segmentLength = '\u000b';
            position = -1;
            salt = 117;
        }
        ELEMENT_MAP = decoded;
    }

    private static String decode(String segment, int salt) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 27;
                    break;
                case 4:
                    key = 43;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ key));
        } while (++index < chars.length);
        return new String(chars).intern();
    }

    /** Writes the tooltip table of the tag, where the tag is at an item. */
    static void write(ReportContext state) {
        TooltipBuilder builder = create(state);
        if (builder != null) builder.build();
    }

    static TooltipBuilder create(ReportContext state) {
        if (state.getSource(null) == null) return null;
        return new TooltipBuilder(state);
    }

    private TooltipBuilder(ReportContext state) {
        this.state = state;
        this.settings = state.getSettings();
        this.engine = state.getSession();
        this.evaluator = engine.getLifecycle();
        this.rules = engine.getNetworkStatus().getSecondDefault();
        this.writer = new ListWriter2(state);
        this.board = state.getBoard();
        columns = new ColumnSet();
        columns.add(new TermClause(Operator.BOLD));
        columns.add(new TermClause(Operator.BOLD_UNDERLINED));
        columns.addExcluded(new TermClause(Operator.PLAIN));
        columns.addExcluded(new TermClause(Operator.UNDERLINED));
        cards = state.selectCards(state.getCards());
        roles = state.selectRoles(state.getRoles());
        roles.remove(Column.NONE);
        PathRecorder filter = new PathRecorder(state, settings);
        pathTracker = new ScanConfig(board, settings, state, filter);
        visited = new ItemSelector3(state, settings).getSelectedScopes();
    }

    private Cell4 evaluateCell(ReferenceView tab, Node3 node, Column column) {
        if (node.isBlank()) return Cell4.EMPTY;
        if (!tab.canApply(node)) return Cell4.of(node);
        if (state.getSession().getCleanupTask().getSelectedPage().getCell(tab.getTarget()).getVisibility(node) == Visibility.NO)
            return Cell4.of(node);

        List<Node3> children = highlightedChildren(node);
        if (children.isEmpty()) return node.evaluate(tab, column);

        DecisionCollector builder = new DecisionCollector(tab.getOwner());
        for (Node3 child : children) {
            Cell4 outcome = evaluateCell(tab, child, column);
            builder.add(node, outcome);
        }
        return builder.build();
    }

    private List<Node3> highlightedChildren(Node3 node) {
        List<Node3> list = new ArrayList<>();
        for (Node3 child : node.getChildren()) {
            if (child.isHighlighted()) list.add(child);
        }
        return list;
    }

    void build() {
        if (board == null) return;
        List<RuleEngine> matches = AliasRegistry.lookup(board.getName());
        if (matches == null || matches.isEmpty()) return;
        valueProvider = matches.get(0);
        layout = ReportBuilder2.create(writer, pathTracker.getLevel());

        names = new HashSet<>();
        for (Node3 node : board.getItems()) {
            collectNames(names, node, valueProvider);
        }

        if (settings.attributeEquals(ELEMENT_MAP[8], ELEMENT_MAP[4])) {
            writeRoleSections();
        } else {
            writeCardSections();
        }
    }

    private void collectNames(
            Set<String> names,
            Node3 node,
            RuleEngine valueProvider) {
        List<Binding> log = valueProvider.getEntries(node.getName());
        if (log != null && !log.isEmpty()) {
            Node3 sub = node;
            while (sub != null) {
                names.add(sub.getName());
                sub = sub.getParent();
            }
        }

        for (Node3 child : node.getChildren()) {
            if (child.getItem() != null)
                collectNames(names, child, valueProvider);
        }
    }

    private void writeCardSections() {
        List<Node2> tablePath = new ArrayList<>();
        for (AuditDetail card : cards) {
            path.clear();
            pathTracker.prepare(card);
            ReferenceView tab = engine.getEntry(board, card);
            writer.writeHeading(String.format(ELEMENT_MAP[0], Localizer.localize(ELEMENT_MAP[12]), card.toString()));
            writer.writeHeading(String.format(
                    ELEMENT_MAP[14],
                    Localizer.localize(ELEMENT_MAP[2]),
                    Localizer.localize(ELEMENT_MAP[10]),
                    card.getRating()
            ));
            writer.newLine();
            writer.beginTable();
            writeCardHeader();
            for (Node3 item : board.getItems()) {
                collectPath(tablePath, 0, tab, item);
            }

            writer.endTable();
            writeTrace(card);
            if (layout != null) layout.write(pathTracker.nameFilter);
        }
    }

    private void collectPath(
            List<Node2> tablePath, int level,
            ReferenceView tab,
            Node3 node) {
        if (node == null) return;
        if (!pathTracker.accepts(node)) return;
        if (!names.contains(node.getName())) return;

        pushPath(tablePath, level, node);
        addRowsForNode(tablePath, level, tab, node);
        for (Node3 child : node.getChildren()) {
            collectPath(tablePath, level + 1, tab, child);
        }
    }

    private void addRowsForNode(List<Node2> tablePath, int level,
            ReferenceView tab, Node3 node
    ) {
        AuditDetail card = tab.getTarget();
        List<ValueEntry> cells = new ArrayList<>();
        this.addCardCell(cells, tablePath, level, node, card);
        boolean hasDecision = tab.canApply(node);
        boolean orphan = state.getSession().getCleanupTask().getSelectedPage().getCell(card).getVisibility(node) == Visibility.NO
                || tab.resolveRule(node) == null;
        if (node.isCritical())
            addTextCell(cells, Localizer.localize(ELEMENT_MAP[5]));
        else if (orphan)
            addTextCell(cells, Localizer.localize(ELEMENT_MAP[17]));
        else if (hasDecision) addTextCell(cells, Localizer.localize(ELEMENT_MAP[6]));
        else addTextCell(cells, "");

        for (Column role : roles) {
            if (role == Column.NONE) continue;
            if (orphan) addSeparatorRows(cells);
            else if (hasDecision) addValueRows(tab, node, cells, role);
            else addBlankRows(cells);
        }
        writer.writeRow(cells);
    }

    private void addCardCell(List<ValueEntry> cells, List<Node2> path1, int level, Node3 node, AuditDetail card) {
        UserStore store = evaluator.forCard(card, roles, node);
        String text = pathTracker.formatLabel(node);
        if (layout != null) {
            int count = layout.addTableRow(path1, store);
            if (count > 0) text += String.format(ELEMENT_MAP[7], count);
        }

        ValueEntry entry = new ValueEntry(new Operator(Operator.PLAIN, 0.5 * level), text);
        if (pathTracker.getLevel() == 1) {
            ValueEntry parent = new ValueEntry();
            parent.addChild(entry);
            for (Column role : store.keysWithNotes()) {
                String note = store.getNote(role);
                if (note == null) continue;
                if (note.length() == 0) continue;
                parent.addChild(new ValueEntry(new Operator(Operator.BOLD, 0.5*level), role.getValue()+""));
                parent.addChild(new ValueEntry(new Operator(Operator.PLAIN, 0.5 * (level+1)), note));
            }
            cells.add(parent);
        } else
            cells.add(entry);
    }

    private void addRowsForRole(List<Node2> tablePath, int level,
            Column column, Node3 node
    ) {
        List<ValueEntry> cells = new ArrayList<>();
        addRoleCell(cells, tablePath, level, node, column);

        for (AuditDetail card : cards) {
            ReferenceView tab = outcomesByCard.get(card);
            Cell4 outcome = node.evaluate(tab, column);
            Format policy = pathTracker.getPolicy();
            boolean valid = node.getClass()
                    != MapNode.class || !Node2.hasChildren(node);
            if (valid) policy = Format.M;

            if (policy == Format.P)
                policy = Format.MA;
            String text = policy.format(node, outcome);

            if (valueProvider == null) addTextCell(cells, text);
            else addColoredCell(cells, colorFor(
                    valueProvider.evaluate(node, tab, column)
            ), text);
        }
        writer.writeRow(cells);
    }

    private void addRoleCell(List<ValueEntry> cells, List<Node2> path1, int level, Node3 node, Column role) {
        LabelStore store = evaluator.forRole(role, node);
        String text = pathTracker.formatLabel(node);
        if (layout != null) {
            int count = layout.addListRow(path1, store);
            if (count > 0) text += String.format(ELEMENT_MAP[13], count);
        }

        ValueEntry entry = new ValueEntry(new Operator(Operator.PLAIN, 0.5 * level), text);
        if (pathTracker.getLevel() == 1) {
            ValueEntry parent = new ValueEntry();
            parent.addChild(entry);

            for (AuditDetail card : store.keysWithLabels()) {
                String label = store.getLabel(card);
                if (label == null) continue;
                if (label.length() == 0) continue;
                parent.addChild(new ValueEntry(new Operator(Operator.BOLD, 0.5*level), card.getName()+""));
                parent.addChild(new ValueEntry(new Operator(Operator.PLAIN, 0.5 * (level+1)), label));
            }
            cells.add(parent);
        } else {
            cells.add(entry);
        }
    }

    private void writeRoleSections() {
        for (AuditDetail card : cards) {
            ReferenceView tab = engine.getEntry(board, card);
            outcomesByCard.put(card, tab);
            CardKind kind = CardKind.of(tab);
            if (kind != null) kindsByCard.put(card, kind);
        }

        List<Node2> tablePath = new ArrayList<>();
        for (Column role : roles) {
            if (role == null) continue;
            if (role.equals(Column.NONE)) continue;
            writer.writeHeading(String.format(ELEMENT_MAP[15], Localizer.localize(ELEMENT_MAP[16]), role));
            writer.newLine();
            writer.beginTable();
            writeRoleHeader();
            for (Node3 item : board.getItems()) {
                collectPathForRole(tablePath, 0, role, item);
            }
            writer.endTable();
            writer.newLine();
            if (layout != null) layout.write(pathTracker.nameFilter);
        }
    }

    private void collectPathForRole(List<Node2> tablePath, int level,
            Column column, Node3 node
    ) {
        if (node == null) return;
        if (!pathTracker.accepts(node)) return;
        if (!names.contains(node.getName())) return;

        pushPath(tablePath, level, node);
        addRowsForRole(tablePath, level, column, node);
        for (Node3 child : node.getChildren()) {
            collectPathForRole(tablePath, level + 1, column, child);
        }
    }

    private void writeRoleHeader() {
        List<String> labels = new ArrayList<>();
        labels.add(Localizer.localize(ELEMENT_MAP[11]));
        for (AuditDetail card : cards) {
            labels.add(card.getName());
        }
        writer.writeHeader(columns, labels);
    }

    private void writeCardHeader() {
        List<String> labels = new ArrayList<>();
        labels.add(Localizer.localize(ELEMENT_MAP[1]));
        labels.add(Localizer.localize(ELEMENT_MAP[9]));
        if (pathTracker.getScanner() != null) labels.add("");
        for (Column role : roles) {
            if (role == Column.NONE) continue;
            labels.add(role.getLabel());
            labels.add("");
        }
        writer.writeHeader(columns, labels);
    }

    private void addValueRows(ReferenceView tab, Node3 node,
            List<ValueEntry> cells, Column column
    ) {
        if (pathTracker.getPolicy() == Format.P) {
            addProbabilityRows(tab, node, cells, column);
        } else if (pathTracker.getPolicy() == Format.C) {
            addTextRows(tab, node, cells, column);
        } else addStandardRows(tab, node, cells, column);
    }

    private void addTextRows(ReferenceView tab, Node3 node,
            List<ValueEntry> cells, Column column
    ) {
        if (!CardKind.isSupported(node.getKind())) {
            addStandardRows(tab, node, cells, column);
            return;
        }

        CardKind kind = CardKind.of(tab);
        String text = kind == null ? ""
                : kind.formatMethod(node.getFeature(), column);
        String pos = "";
        if (text.equalsIgnoreCase(ELEMENT_MAP[3]))
            pos = "";
        addTextCell(cells, text);
        addTextCell(cells, pos);
    }

    private void addStandardRows(ReferenceView tab, Node3 node, List<ValueEntry> cells, Column column) {
        ApiLevel minimum = tab.getTarget().getRating();
        Cell4 outcome = evaluateCell(tab, node, column);

        addTextCell(cells, pathTracker.getPolicy().format(node, outcome));
        if (outcome.getResult().getLevel() < minimum.getLevel()) {
            addTextCell(cells, "");
        } else addTextCell(cells, "");
    }

    private void addProbabilityRows(ReferenceView tab, Node3 node,
            List<ValueEntry> cells, Column column
    ) {
        double score = tab.computeScore(node, column, rules);
        addTextCell(cells, Display.fromScore(score));
        if (score < 0) {
            addTextCell(cells, "");
        } else if (score < 0.9f) {
            addTextCell(cells, "");
        } else addTextCell(cells, "");
    }

    private void addSeparatorRows(List<ValueEntry> cells) {
        addTextCell(cells, Display.WARN.toString());
        addTextCell(cells, "");
    }

    private void addBlankRows(List<ValueEntry> cells) {
        addTextCell(cells, "");
        addTextCell(cells, "");
    }

    private void addTextCell(List<ValueEntry> cells, String text) {
        cells.add(new ValueEntry(Operator.UNDERLINED, text));
    }

    private void addColoredCell(List<ValueEntry> cells, Color color, String text) {
        Operator op = new Operator(Operator.UNDERLINED);
        if (color != null) op.setColor(color);
        cells.add(new ValueEntry(op, text));
    }

    private void pushPath(List<Node2> tablePath,
            int level, Node3 node
    ) {
        path.add(node);
        while (tablePath.size() > level)
            tablePath.remove(tablePath.size() - 1);
        tablePath.add(node);
    }

    private void writeTrace(AuditDetail card) {
        if (!AppEdition.isSupported()) return;
        writer.newLine();

        for (Node2 item : path) {
            TagSet tags = Node2.getEntry(item, card);
            if (tags == null || tags.isEmpty()) continue;
            writer.writeHeading(item.toString());
            writer.beginList();
            ContentSchema schema = card.getOwner().getSchema();
            for (Tag tag : schema.getTags()) {
                boolean flag = tags.contains(tag);
                if (flag) writer.writeListItem(1, tag.toString());
            }
            writer.endList();
        }
    }

    private Color colorFor(Status rating) {
        if (rating == Status.FULL) return Color.GREEN;
        if (rating == Status.NO) return Color.RED;
        if (rating == Status.PARTIAL) return Color.YELLOW;
        return null;
    }
}

package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ReportBuilder3 extends DialogUtil {
    private int maxDepth;
    private SectionPrinter sectionPrinter;
    private RowPrinter rowPrinter;
    private FooterPrinter footerPrinter;
    private final EditorSet sorter;
    private final MenuTree2 nodeSource;
    private final DisplayMode mode;
    private ApiLevel baseScore;
    private int maxLevel;
    private Filter nodeFilter;
    private Column primaryColumn;
    private Column secondaryColumn;
    private BitIndex rankMap;
    private TableHeader rowIndex;

    public ReportBuilder3(Session session, DisplayMode displayMode, GraphicsConfiguration graphicsConfig) {
        super(session, displayMode != DisplayMode.ALL
                ? ReportBuilder3.labels[12]
                : ReportBuilder3.labels[10]);
        this.maxDepth = 1000;
        this.baseScore = ApiLevel.NA;
        this.mode = displayMode;
        this.sorter = session.getLifecycle();
        this.nodeSource = Session2.getRootCatalog();
        if (this.isUnavailable()) {
            return;
        }
        PrintWriter outputWriter = null;
        try {
            {
                EnumSet<AskFlag> settingsFlags = EnumSet.of(AskFlag.ASK_SOURCES, AskFlag.ASK_PLANES, AskFlag.ASK_EXPERTISE, AskFlag.ASK_PHASES, AskFlag.ASK_EXTRA, AskFlag.ASK_CAS);
                if (AppEdition.isStandard()) {
                    settingsFlags.add(AskFlag.ASK_ASSETS);
                }
                if (displayMode == DisplayMode.BELOW_LX) {
                    settingsFlags.add(AskFlag.ASK_UP_TO);
                    settingsFlags.add(AskFlag.ASK_PHASE);
                }
                if (displayMode == DisplayMode.BELOW_TARGET) {
                    settingsFlags.add(AskFlag.ASK_PHASE_TARGET);
                    settingsFlags.add(AskFlag.ASK_PHASE);
                }
                DealSettingsPanel settingsPanel = this.selectSettings(settingsFlags, graphicsConfig);
                if (settingsPanel == null) {
                    return;
                }
                outputWriter = this.openWriter(settingsPanel, graphicsConfig);
                if (outputWriter == null) {
                    return;
                }
                this.emitter = this.createEmitter(settingsPanel, outputWriter);
                if (this.emitter == null) {
                    return;
                }
                this.expander = new VariableExpander(session, settingsPanel, this.helper);
                this.sectionPrinter = new SectionPrinter(this.emitter, session, this.model);
                this.rowPrinter = new RowPrinter(this.emitter, session, this.model);
                this.footerPrinter = new FooterPrinter(this.emitter, session, this.model);
                this.maxLevel = settingsPanel.getMaturityIndex();
                this.nodeFilter = ((this.maxLevel >= 3) ? session.getNotifier().find(settingsPanel.getMaturityText()) : null);
                if (displayMode == DisplayMode.BELOW_LX) {
                    this.baseScore = settingsPanel.getSelectedType();
                    this.primaryColumn = settingsPanel.getSelectedFirstItem();
                }
                if (displayMode == DisplayMode.BELOW_TARGET) {
                    this.primaryColumn = settingsPanel.getSelectedFirstItem();
                    this.secondaryColumn = settingsPanel.getSelectedSecondItem();
                }
                this.writeReport();
                this.finish();
                return;
            }
        }
        catch (Exception exc2) {
            ErrorDialogs.reportErrorOn(this.parent, this.title, exc2);
        }
        finally {
            if (outputWriter != null) {
                outputWriter.close();
            }
        }
    }

    private void applyToRoots(final PolicyEngine engine) {
        if (this.mode == DisplayMode.ALL) {
            return;
        }
        this.rankMap = new BitIndex();
        for (final Item s : this.nodeSource.getItemsFor(this.session)) {
            this.computeScore(engine, s);
        }
    }
    
    private int computeScore(final PolicyEngine engine, final Item item) {
        if (item.isGroup()) {
            int maxScore = 0;
            for (final Item child : item.getChildren()) {
                maxScore = Math.max(maxScore, this.computeScore(engine, child));
            }
            this.rankMap.mark(item, maxScore);
            return maxScore;
        }
        final int score = this.scoreDelta(engine.getStatus(item, this.primaryColumn), (this.secondaryColumn == null) ? null : engine.getStatus(item, this.secondaryColumn));
        this.rankMap.mark(item, score);
        return score;
    }
    
    private int scoreDelta(final ApiLevel stageCode, final ApiLevel targetCode) {
        final float level = stageCode.getValue();
        if (level == -2.0f) {
            return 0;
        }
        if (this.mode == DisplayMode.BELOW_LX) {
            if (level == -1.0f) {
                return Math.round(100.0f * this.baseScore.getValue());
            }
            if (level == -3.0f) {
                return Math.round(100.0f * this.baseScore.getValue());
            }
            return Math.round(100.0f * (this.baseScore.getValue() - level));
        }
        else {
            if (this.mode == DisplayMode.BELOW_TARGET) {
                if (level == -1.0f) {
                    return Math.round(100.0f * targetCode.getValue());
                }
                if (level == -3.0f) {
                    return Math.round(100.0f * targetCode.getValue());
                }
                return Math.round(100.0f * (targetCode.getValue() - level));
            }
            return 0;
        }
    }
    
    public void writeReport() {
        this.writeHeader();
        if (this.mode == DisplayMode.BELOW_LX) {
            this.emitter.writeSinkText(this.expander.expand(ReportBuilder3.labels[7]));
        }
        this.writeTitle();
        this.writeSpacing(3);
        this.sectionPrinter.printSection(1);
        this.rowPrinter.printRows(1);
        this.footerPrinter.printFooter();
        if (this.session.getCleanupTask().getPageCount() > 0) {
            this.emitter.writeSinkText(Messages.localize(ReportBuilder3.labels[5], TextStyle.Sentence) + ReportBuilder3.labels[0] + this.session.getCleanupTask().getSelectedPage());
        }
        for (final AuditDetail audit : this.model.getItems()) {
            final UsageMarker hookPack = UsageMarker.create(audit, this.nodeSource);
            hookPack.setRules(this.model.getAllowedTags());
            this.writeSection(new PolicyEngine(hookPack));
        }
        if (AppEdition.isStandard()) {
            this.writeSummary();
        }
        this.emitter.endTable();
    }
    
    private void writeSection(final PolicyEngine engine) {
        this.applyToRoots(engine);
        this.rowIndex = new TableHeader(this);
        final List<Node2> parents = new ArrayList<Node2>();
        this.emitter.writeIndexed(1, ReportBuilder3.labels[3] == null ? "" : String.format(ReportBuilder3.labels[3], Messages.localize(ReportBuilder3.labels[2], TextStyle.Sentence), engine.toString()));
        for (final Item item : this.filterVisible(this.nodeSource.getItemsFor(this.session))) {
            this.writeEntry(parents, item, engine);
        }
    }
    
    private void writeEntry(final List<Node2> parents, final Item item, final PolicyEngine engine) {
        if (item == null) {
            return;
        }
        if (this.rankMap != null && this.rankMap.findKeyFor(item) <= 0) {
            return;
        }
        if (!engine.getStore().isKept(item)) {
            return;
        }
        final TreeReportBuilder builder = new TreeReportBuilder(this.emitter);
        this.emitter.writeIndexed(2, item.toString());
        this.emitter.setLevel(this.rowIndex.headerCount());
        this.emitter.endParagraph();
        for (int i = 0; i < this.rowIndex.headerCount(); ++i) {
            this.emitter.writeSpan(this.rowIndex.pairLabelAt(i), this.rowIndex.headerAt(i));
        }
        this.emitter.horizontalRule();
        builder.addTableRow(parents, this.sorter.getNotes(engine.getTarget(), this.model.getPhases(), item));
        this.writeSubtree(parents, 0, item, engine, builder);
        this.emitter.beginParagraph();
        builder.flush();
    }
    
    private void writeSubtree(final List<Node2> parents, final int depth, final Item node, final PolicyEngine engine, final TreeReportBuilder builder) {
        if (node == null) {
            return;
        }
        if (this.nodeFilter == null && node.getLevel() > this.maxLevel) {
            return;
        }
        if (depth > this.maxDepth) {
            return;
        }
        if (this.rankMap != null && this.rankMap.findKeyFor(node) <= 0) {
            return;
        }
        if (!engine.getStore().isKept(node)) {
            return;
        }
        this.truncateTo(parents, depth, node);
        final TableRow2 row = this.rowIndex.createRow(depth, node, engine);
        this.emitter.endParagraph();
        for (int i = 0; i < this.rowIndex.headerCount(); ++i) {
            this.emitter.writeSpan(this.rowIndex.blankAt(i), row.cellAt(i));
        }
        builder.addTableRow(parents, this.sorter.getNotes(engine.getTarget(), this.model.getPhases(), node));
        this.emitter.horizontalRule();
        if (this.nodeFilter != null && !this.nodeFilter.containsItem(node)) {
            return;
        }
        for (final Item child : this.filterVisible(node.getChildren())) {
            this.writeSubtree(parents, depth + 1, child, engine, builder);
        }
    }
    
    private List<Item> filterVisible(final List<Item> items) {
        if (this.mode == DisplayMode.ALL) {
            return items;
        }
        final List<Item> copy = new ArrayList<Item>(items);
        final int[] scores = new int[copy.size()];
        for (int i = 0; i < copy.size(); ++i) {
            scores[i] = this.rankMap.findKeyFor(copy.get(i));
        }
        SortUtils.sortIntsDescending(scores.length, scores, copy);
        return copy;
    }
    
    private void writeSummary() {
        final List<Column> exportCols = new ArrayList<Column>();
        for (final Column col : this.model.getPhases()) {
            if (!col.isHidden()) {
                exportCols.add(col);
            }
        }
        this.emitter.writeIndexed(1, Messages.localize(ReportBuilder3.labels[11], TextStyle.Sentence));
        this.emitter.setLevel(1 + exportCols.size());
        this.emitter.endParagraph();
        this.emitter.writeSpan(ReportBuilder3.labels[4], Messages.getText(ReportBuilder3.labels[9]));
        for (final Column col2 : exportCols) {
            this.emitter.writeSpan(ReportBuilder3.labels[6], col2.getLabel());
        }
        this.emitter.horizontalRule();
        final List<TreeNode3> rootNodes = this.model.getRules();
        for (final TreeNode3 tn : rootNodes) {
            this.writeStats(exportCols, tn);
        }
        this.emitter.beginParagraph();
        this.emitter.writeIndexed(2, Messages.localize(ReportBuilder3.labels[8], TextStyle.Sentence));
        for (final TreeNode3 tn2 : rootNodes) {
            this.writeDetails(exportCols, tn2);
        }
    }
    
    private void writeStats(final List<Column> columns, final TreeNode3 node) {
        if (!this.hasAnyValue(columns, node)) {
            return;
        }
        this.emitter.endParagraph();
        this.emitter.writeSpan("", node.toString());
        for (final Column col : columns) {
            String stepLabel = "";
            String codeLabel = "";
            final HookBinding binding = node.getBinding(col);
            if (binding != null) {
                final Alias a = binding.getAlias();
                if (a != null) {
                    stepLabel = a.getDisplayName();
                }
                final ApiLevel rs = binding.getLevel();
                if (rs != null) {
                    codeLabel = rs.getLabel();
                }
            }
            this.emitter.writeSpan("", ReportBuilder3.labels[1] == null ? "" : String.format(ReportBuilder3.labels[1], stepLabel, codeLabel));
        }
        this.emitter.horizontalRule();
    }
    
    private void writeDetails(final List<Column> columns, final TreeNode3 node) {
        if (!this.hasAnyValue(columns, node)) {
            return;
        }
        this.emitter.writeIndexed(3, node.toString());
        for (final Column col : columns) {
            final HookBinding binding = node.getBinding(col);
            if (binding == null) {
                continue;
            }
            this.emitter.writeIndexed(4, col.getName());
            final String html = binding.getText();
            if (html != null && html.length() > 0) {
                Splitter2.emitSplit(this.emitter, 1.0, html);
            }
            final Set<Tag> restricted = binding.getTags();
            if (restricted == null || restricted.size() == 0) {
                continue;
            }
            this.emitter.beginSection();
            this.emitter.setLevel(1);
            for (final Tag ti : restricted) {
                this.emitter.writeSinkText(ti.getName());
            }
            this.emitter.endSection();
            this.emitter.beginParagraph();
        }
    }
    
    private boolean hasAnyValue(final List<Column> columns, final TreeNode3 node) {
        for (final Column col : columns) {
            if (node.getBinding(col) != null) {
                return true;
            }
        }
        return false;
    }
    
    private void truncateTo(final List<Node2> chain, final int targetSize, final Item leaf) {
        while (chain.size() > targetSize) {
            chain.remove(chain.size() - 1);
        }
        chain.add(leaf);
    }

    static DisplayMode getMode(final ReportBuilder3 reportBuilder3) {
        return reportBuilder3.mode;
    }

    static BitIndex getRankMap(final ReportBuilder3 reportBuilder3) {
        return reportBuilder3.rankMap;
    }

    static MaturityLevel phase(final ReportBuilder3 reportBuilder3) {
        return reportBuilder3.session.getModeController().getMaturityLevel();
    }

    private static final String[] labels;
    
    // Decodes the encoded label table at class load.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0002';
        int index = -1;
        if (length == 0) labels = decoded; else
        outer:
        while (true) {
            int key = 108;
            String chunk = encoded.substring(++index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 35;
                            break;
                        case 1:
                            mask = 68;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        case 4:
                            mask = 5;
                            break;
                        case 5:
                            mask = 30;
                            break;
                        default:
                            mask = 34;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u000b';
                        index = -1;
                        break;
                }
                key = 32;
                chunk = encoded.substring(++index, index + chunkLength);
                stage = 0;
            }
        }
    }
}

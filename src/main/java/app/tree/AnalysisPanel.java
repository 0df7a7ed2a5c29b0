package app.tree;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnalysisPanel extends JPanel {

    public static int MODE_BY_ITEM;
    public static int MODE_BY_OPTION = 1;

    private final Session analysis;
    private final ResultNode result;
    private int viewMode;
    private final List<AuditDetail> items;
    private final List<Column> options;
    private final Map<Integer, CellValue> cells;
    private final boolean readOnly;
    private final JEditorPane editor;

    private static final String[] labels;

    // Unpacks the label strings: two packed buffers of length-prefixed, XOR-masked segments.
    static {
        String[] decoded = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0007';
        int key = 14;
        int pos = -1;
        boolean secondPart = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = packed.length();
                segmentLength = '\u0018';
                key = 8;
                pos = -1;
            } else {
                break;
            }
        }
        labels = decoded;
        MODE_BY_ITEM = 0;
        MODE_BY_OPTION = 1;
    }

    AnalysisPanel(Session analysis, ResultNode result, int viewMode, boolean isReportGeneratorAvailable) {
        super(new BorderLayout());

        this.items = new ArrayList<>();
        this.options = new ArrayList<>();
        this.cells = new HashMap<>();

        this.analysis = analysis;
        this.result = result;
        this.viewMode = viewMode;
        this.readOnly = !(Session.isEnabledFor(analysis) && isReportGeneratorAvailable);

        this.items.addAll(analysis.getAllSourcesList());

        options.add(Column.DEFAULT);
        options.addAll(analysis.getNetworkStatus().getColumns());

        for (AuditDetail entary : items) {
            for (Column column : options) {
                int len = cells.size();
                cells.put(len, new CellValue(this, entary, column));
            }
        }

        add(buildHeader(result), labels[14]);
        editor = new JEditorPane();
        if (labels[18] != null) editor.setContentType(labels[18]);
        editor.setText(buildHtml());
        editor.setEditable(false);
        add(new JScrollPane(editor), labels[33]);

        if (!readOnly) {
            editor.addHyperlinkListener(new HyperlinkHandler(this, null));
        }

        editor.setCaretPosition(0);
    }

    private JComponent buildHeader(ResultNode result) {
        JPanel wrap = new JPanel(new StackLayout(0, 3));

        String header = "";
        MapNode feature = result.getFeature();
        if (feature != null) {
            header += feature.getModel().toString() + '\n';
        }
        header += result.toString() + '\n';
        JTextArea headerText = new JTextArea(header);
        headerText.setLineWrap(true);
        headerText.setWrapStyleWord(true);
        headerText.setEditable(false);
        headerText.setBackground(EditorSet.BACKGROUND);
        wrap.add(headerText);

        if (Compat.isAtLeast(2021, 2)) {

            JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ButtonGroup buttonGroup = new ButtonGroup();
            JRadioButton itemsMode = new JRadioButton(Messages.getText(labels[30]));
            JRadioButton attrsMode = new JRadioButton(Messages.getText(labels[21]));
            buttonGroup.add(itemsMode);
            buttonGroup.add(attrsMode);
            modePanel.add(itemsMode);
            modePanel.add(attrsMode);
            if (viewMode == MODE_BY_ITEM) {
                itemsMode.setSelected(true);
            }
            if (viewMode == MODE_BY_OPTION) {
                attrsMode.setSelected(true);
            }
            itemsMode.addActionListener(e -> {
                viewMode = MODE_BY_ITEM;
                editor.setText(buildHtml());
            });
            attrsMode.addActionListener(e -> {
                viewMode = MODE_BY_OPTION;
                editor.setText(buildHtml());
            });
            wrap.add(modePanel);
        }

        return wrap;
    }

    private String buildHtml() {
        int level = DisplayLevel.getLevel();
        String slevel = DisplayLevel.getLabel();

        StringBuilder html = new StringBuilder();

        html.append(labels[27]);
        html.append(labels[9]);
        html.append(labels[31] == null ? "" : String.format(labels[31], Messages.getStyledText(labels[3], MessageKind.Title)));
        html.append(labels[11]);
        html.append(labels[4] == null ? "" : String.format(labels[4], level, slevel));
        html.append(labels[39] == null ? "" : String.format(labels[39], 2 * level));
        html.append(labels[7]);
        html.append(labels[28]);

        html.append(labels[1]);
        html.append(labels[8]);

        html.append(labels[23]);
        html.append(labels[19]);

        html.append(labels[26]);
        html.append(labels[5]);
        html.append(labels[0]);
        html.append(labels[13]);

        if (viewMode == MODE_BY_ITEM) {
            appendItemsSection(html);
        }
        if (viewMode == MODE_BY_OPTION) {
            appendOptionsSection(html);
        }

        html.append(labels[32]);
        html.append(labels[34]);

        return html.toString();
    }

    private void appendItemsSection(StringBuilder html) {
        if (items.size() == 1) {
            appendSingleSection(html);
        } else {
            for (AuditDetail item : items) {
                html.append(labels[17]).append(item.toString()).append(labels[36]);
                for (Column option : options) {
                    int pos = findCellIndex(item, option);
                    html.append(labels[37]);
                    html.append(labels[38] == null ? "" : String.format(labels[38], pos)).append(option.toString()).append(labels[35]);
                    html.append(labels[36]);
                    String value = CellValue.getValue(cells.get(pos));
                    if (value != null && value.length() > 0) {
                        html.append(labels[10]);
                        html.append(labels[24] == null ? "" : String.format(labels[24], pos));
                        html.append(value);
                        html.append(labels[35]);
                        html.append(labels[36]);
                    }
                }
                html.append(labels[12]);
            }
        }
    }

    private void appendSingleSection(StringBuilder html) {
        AuditDetail entary = items.get(0);
        for (Column option : options) {
            int pos = findCellIndex(entary, option);
            html.append(labels[25]);
            html.append(labels[16] == null ? "" : String.format(labels[16], pos)).append(option.toString()).append(labels[2]);
            html.append(labels[22]);
            String value = CellValue.getValue(cells.get(pos));
            if (value != null && value.length() > 0) {
                html.append(labels[20]);
                html.append(labels[15] == null ? "" : String.format(labels[15], pos));
                html.append(value);
                html.append(labels[35]);
                html.append(labels[36]);
            }
        }
    }

    private void appendOptionsSection(StringBuilder html) {
        if (items.size() == 1) {
            appendSingleSection(html);
        } else {
            for (Column option : options) {
                html.append(labels[17]).append(option.toString()).append(labels[36]);
                for (AuditDetail item : items) {
                    int pos = findCellIndex(item, option);
                    html.append(labels[37]);
                    html.append(labels[38] == null ? "" : String.format(labels[38], pos)).append(item.toString()).append(labels[35]);
                    html.append(labels[36]);
                    String value = CellValue.getValue(cells.get(pos));
                    if (value != null && value.length() > 0) {
                        html.append(labels[6]);
                        html.append(labels[24] == null ? "" : String.format(labels[24], pos));
                        html.append(value);
                        html.append(labels[35]);
                        html.append(labels[36]);
                    }
                }
                html.append(labels[29]);
            }
        }
    }

    private int findCellIndex(AuditDetail item, Column option) {
        for (int pos : cells.keySet()) {
            CellValue cell = cells.get(pos);
            if (CellValue.getSource(cell) == item && CellValue.getColumn(cell) == option) {
                return pos;
            }
        }
        return -1;
    }

    public void applyCells() {
        for (CellValue cell : cells.values()) {
            if (CellValue.isModified(cell)) {
                analysis.getLifecycle().applyValue(CellValue.getSource(cell), result, CellValue.getColumn(cell), CellValue.getValue(cell));
            }
        }
    }

    // Static accessors for other classes in this package.

    static Map getCells(AnalysisPanel panel) {
        return panel.cells;
    }

    static JEditorPane getEditor(AnalysisPanel panel) {
        return panel.editor;
    }

    static Session getSession(AnalysisPanel panel) {
        return panel.analysis;
    }

    static String renderHtml(AnalysisPanel panel) {
        return panel.buildHtml();
    }

    static ResultNode getResult(AnalysisPanel panel) {
        return panel.result;
    }

    static boolean isReadOnly(AnalysisPanel panel) {
        return panel.readOnly;
    }
}

package app.tree;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** A link of the analysis panel names a cell by its number: clicking it edits that cell's value. */
class HyperlinkHandler implements HyperlinkListener {

    private static final Pattern NUMBER = Pattern.compile("(\\d+)$");

    final AnalysisPanel panel;

    HyperlinkHandler(AnalysisPanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || AnalysisPanel.isReadOnly(panel)) return;
        String target = e.getDescription();
        Matcher m = NUMBER.matcher(target == null ? "" : target);
        if (!m.find()) return;
        Map cells = AnalysisPanel.getCells(panel);
        CellValue cell = (CellValue) cells.get(Integer.parseInt(m.group(1)));
        if (cell == null) return;
        Object value = JOptionPane.showInputDialog(AnalysisPanel.getEditor(panel), String.valueOf(AnalysisPanel.getResult(panel)), null,
                JOptionPane.PLAIN_MESSAGE, null, null, CellValue.getValue(cell));
        if (value == null) return;
        CellValue.setValue(cell, value.toString());
        AnalysisPanel.getEditor(panel).setText(AnalysisPanel.renderHtml(panel));
        AnalysisPanel.getEditor(panel).setCaretPosition(0);
    }
}

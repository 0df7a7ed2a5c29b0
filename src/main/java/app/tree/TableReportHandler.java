/*
 * Mouse listener for a TableReport. Every click is remembered on the report. A double click that
 * is not a popup trigger exports the report for the window's screen. A popup trigger, on press or
 * release, writes the report's rows into a string and puts it on the system clipboard.
 */
package app.tree;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Mouse handling of the coverage summary dialog ({@link TableReport}): a double click saves the summary to a
 * file, the popup trigger copies its rows as delimited text to the clipboard.
 */
class TableReportHandler extends MouseAdapter {

    private final TableReport report;

    TableReportHandler(TableReport report) {
        this.report = report;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The popup trigger arrives on press on some platforms and on release on others, so both
        // go through handle.
        handle(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        handle(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TableReport.rememberEvent(report, e);
        if (e.getClickCount() == 2 && !e.isPopupTrigger()) {
            TableReport.exportFor(report, TableReport.windowOf(report).getGraphicsConfiguration());
        }
    }

    private void handle(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TableReport.rememberEvent(report, e);
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        TableReport.writeRows(report, new ReportOutput(out, TableReport.sessionOf(report)));
        // Flushing moves buffered output into the StringWriter before its text is read.
        out.flush();
        // With a null owner, nothing is notified when other content later replaces the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }
}

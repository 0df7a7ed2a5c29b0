/*
 * Supplies the shared steps of a report started from a dialog, meant to be called in order.
 * isUnavailable checks the session, selectSettings asks for and keeps the settings and query,
 * openWriter picks the output file, and createEmitter chooses the writer from the file's
 * extension. After that, the write methods produce the output and finish shows the path. The
 * settings and output file are kept in private fields between calls, so writeTitle, createEmitter
 * and finish depend on the earlier steps. The write methods other than writeMap go through the
 * emitter field, which must be assigned before they are used.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Base of the reports started from a dialog: checks that there is something to report on, asks the report's
 * settings, opens the output file and its emitter, writes the common opening and tells where the report went.
 */
public class DialogUtil {

    final Session session;
    final String title;
    final Component parent;
    final NameResolver helper = new NameResolver();
    final ParaFormat cellStyle = ParaFormat.CELL;
    final StringBuilder lineBuffer = new StringBuilder();

    /**
     * Set only when the settings dialog is confirmed, and null until then.
     */
    ReportQuery model;
    /**
     * Not assigned in this class; writeHeader, writeTitle and writeSpacing write through it, so it
     * must be set before they run.
     */
    Emitter emitter;
    VariableExpander expander;

    /**
     * Kept from the last confirmed selectSettings; writeTitle writes nothing while it is null.
     */
    private DealSettingsPanel settings;
    /**
     * Set by openWriter and null after a cancelled choice; it decides the emitter kind and what
     * finish reports.
     */
    private File outputFile;

    DialogUtil(Session session, String title) {
        this.session = session;
        this.title = title;
        // The parent window is looked up once, at construction, and is used for the closing
        // message.
        this.parent = WindowFinder.findWindow(session);
    }

    /**
     * @return true when the report can't run: there is no document or nothing in it to report on (no source beside the root)
     */
    boolean isUnavailable() {
        // A registry with one node holds only the root, so a count of 0 or 1 means there is
        // nothing to report on.
        return session == null || session.getSourceRegistry().getNodeCount() <= 1;
    }

    /**
     * Shows the settings the flags ask for; the model of the report follows the flags.
     *
     * @return the settings chosen, null when the user cancelled
     */
    DealSettingsPanel selectSettings(EnumSet<AskFlag> flags, Topic source, GraphicsConfiguration gc) {
        ReportQuery query = new ReportQuery(session, flags);
        DealSettingsPanel panel = new DealSettingsPanel(session, query, source);
        // On cancel, the model and settings from any earlier confirmed call stay as they were.
        if (!confirm(panel, gc)) {
            return null;
        }
        this.model = query;
        this.settings = panel;
        return panel;
    }

    DealSettingsPanel selectSettings(EnumSet<AskFlag> flags, GraphicsConfiguration gc) {
        return selectSettings(flags, null, gc);
    }

    /**
     * Shows the content in an OK/Cancel dialog on the given screen.
     *
     * @return true when the user confirmed
     */
    static boolean confirm(Component content, GraphicsConfiguration gc) {
        // In unattended mode no dialog is shown and the content counts as confirmed.
        if (AppEdition.isUnattended()) {
            return true;
        }
        ErrorDialogs.applyDialogDefaults();
        int answer = JOptionPane.showConfirmDialog(Messages.frameFor(gc), content, ErrorDialogs.getApplicationName(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, AppEdition.getIcon());
        return answer == JOptionPane.OK_OPTION;
    }

    /**
     * Asks for the file the report goes to.
     *
     * @return a writer on it, null when the user cancelled
     */
    PrintWriter openWriter(DealSettingsPanel settings, GraphicsConfiguration gc) throws IOException {
        // The session's loader source is asked for the file with no proposed name; a cancel leaves
        // outputFile null.
        outputFile = session.getLoaderSource().resolveFile(session, null, gc);
        if (outputFile == null) {
            return null;
        }
        // Text is written as UTF-8 whatever the platform default is; the caller gets the writer
        // and must close it.
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8));
    }

    /**
     * @return the emitter for the chosen file: HTML for an .htm(l) file, else the rich text writer
     */
    Emitter createEmitter(DealSettingsPanel settings, PrintWriter out) {
        // With no chosen file the name is empty, so the non-HTML emitter is used; the name is
        // lower-cased first, so REPORT.HTML also matches.
        String name = outputFile == null ? "" : outputFile.getName().toLowerCase();
        if (name.endsWith(".htm") || name.endsWith(".html")) {
            return new HtmlWriter(out);
        }
        return new HtmlOutput(out);
    }

    /** Begins the document and writes its title. */
    void writeHeader() {
        emitter.write(Messages.get(title));
        emitter.writeLine(Messages.get(title));
    }

    /** Writes what the report covers under the title: the period and the date chosen. */
    void writeTitle() {
        if (settings == null) {
            return;
        }
        emitter.writeBlock(settings.getPeriodText());
        emitter.writeBlock(settings.getDateText());
    }

    /** Writes empty paragraphs. */
    void writeSpacing(int lines) {
        for (int i = 0; i < lines; i++) {
            // Each empty text gives one blank paragraph in the output.
            emitter.writeSinkText("");
        }
    }

    /** Writes a named map of values as a table of labels and values. */
    void writeMap(Emitter out, String name, Map<String, String> values) {
        // A null or empty map writes nothing, not even its heading.
        if (values == null || values.isEmpty()) {
            return;
        }
        // The translated map name is written with index 3, then the level is set to 2 for the rows
        // that follow.
        out.writeIndexed(3, Messages.get(name));
        out.setLevel(2);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Entries with a null or empty value are skipped, so a map of only blank values yields
            // the heading alone.
            if (entry.getValue() == null || entry.getValue().length() == 0) {
                continue;
            }
            // Each kept entry ends the open paragraph, writes its key and value as labels and
            // closes with a horizontal rule; after the last row, a new paragraph is begun.
            out.endParagraph();
            out.writeLabel(entry.getKey());
            out.writeLabel(entry.getValue());
            out.horizontalRule();
        }
        out.beginParagraph();
    }

    /** Tells the user where the report was written. */
    void finish() {
        // Nothing is shown when no output file was chosen.
        if (outputFile != null) {
            ErrorDialogs.showInfoMessageOn(parent, Messages.get(title), outputFile.getAbsolutePath());
        }
    }
}

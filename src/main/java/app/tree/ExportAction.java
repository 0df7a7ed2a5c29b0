/*
 * One action class for several windows: each constructor supplies a parent component and a Writer,
 * and actionPerformed asks for a target file, opens it as UTF-8 text and passes the lowercased
 * file name to the Writer, whose suffix tests pick the format. A results window also sets results,
 * which lets actionPerformed send .xml and .htm/.html names down its own paths first. The
 * settings-panel constructor wraps a SourceChoice instead, and the action then only forwards
 * clicks to it.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;

/**
 * Exports a window's content to a text file the user chooses (main window view, results
 * window table, score dialog table, a topic's entries). The view window writes the catalogue's
 * items and the topic window the topic's entries as rich text to an .rtf file and as a plain
 * table to a .csv file (the topic window to any other file too). The results window writes
 * its table as HTML to an .htm(l) file and its summary as XML to an .xml file. In the report
 * settings it is the button that chooses the sources the report covers.
 */
class ExportAction extends AbstractAction {

    /**
     * Gets the open output and the lowercased file name, so a writer can branch on its suffix.
     */
    interface Writer {
        void write(PrintWriter out, String name) throws IOException;
    }

    private final Component parent;
    private final Writer writer;
    private final SourceChoice sourceChoice;
    /**
     * Set only by the results-window constructor; non-null enables the .xml and .htm/.html
     * branches.
     */
    private MainWindow3 results;

    ExportAction(MainWindow owner) {
        this(owner.frame, (out, name) -> {
            BasePanel view = owner.getCurrentView();
            if (name.endsWith(".rtf")) {
                new HtmlReportWriter(owner.context, null, out).writeFileItems();
            } else if (name.endsWith(".csv")) {
                new PlainReportWriter(owner.context, out).writeTreeTable(Session2.getRootCatalog().getItems());
            } else if (view != null) {
                view.save(out, false);
            }
        });
    }

    ExportAction(MainWindow3 owner) {
        // Names reaching this writer are neither .xml nor .htm/.html, since actionPerformed
        // handles those first.
        this(MainWindow3.getFrame(owner), (out, name) -> MainWindow3.exportCurrent(owner, out));
        this.results = owner;
    }

    ExportAction(FilterPanel owner) {
        this(FilterPanel.getFrame(owner), (out, name) -> {
            if (name.endsWith(".rtf")) {
                new HtmlReportWriter(FilterPanel.getSession(owner), FilterPanel.getSource(owner), out).writeItems();
            } else {
                new PlainReportWriter(FilterPanel.getSession(owner), out).writeTable(FilterPanel.getSource(owner).getItems());
            }
        });
    }

    ExportAction(ScoreDialogBase owner) {
        // With a null parent the chooser dialog has no owner window; the file name is not
        // consulted.
        this(null, (out, name) -> owner.export(new ReportOutput(out, null)));
    }

    ExportAction(DealSettingsPanel view) {
        this.parent = view;
        // No writer and no Messages.register call here: every click is forwarded to sourceChoice.
        this.writer = null;
        this.sourceChoice = new SourceChoice(view);
    }

    private ExportAction(Component parent, Writer writer) {
        this.parent = parent;
        this.writer = writer;
        this.sourceChoice = null;
        Messages.register(this);
    }

    String getText() {
        return sourceChoice == null ? (String) getValue(NAME) : sourceChoice.getText();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (sourceChoice != null) {
            sourceChoice.actionPerformed(e);
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        // Lowercased so that, for example, Report.HTML still matches ".html".
        String name = file.getName().toLowerCase();
        boolean xml = results != null && name.endsWith(".xml");
        // For XML no PrintWriter is made, as TagWriter opens the file itself; try-with-resources
        // skips closing a null resource.
        try (PrintWriter out = xml ? null : new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            if (xml) {
                TagWriter summary = new TagWriter(file, StandardCharsets.UTF_8.name(), MainWindow3.getSession(results));
                MainWindow3.exportReport(results, summary);
                summary.close();
            } else if (results != null && (name.endsWith(".htm") || name.endsWith(".html"))) {
                MainWindow3.currentPanelOf(results).applyCriteria(new TextPrinter(out, MainWindow3.getSession(results)));
            } else {
                writer.write(out, name);
            }
        } catch (IOException | RuntimeException ex) {
            ErrorDialogs.reportError((String) getValue(NAME), ex);
        }
    }

    /** The report's sources (tags), chosen in a tag tree. */
    private static final class SourceChoice extends ChoiceButtonAction<Tag> {

        SourceChoice(DealSettingsPanel view) {
            super(view);
        }

        @Override
        Set<Tag> chosen() {
            // The panel's own allowedTags set, not a copy.
            return DealSettingsPanel.getFeatureFlags(view).allowedTags;
        }

        @Override
        Collection<Tag> all() {
            // Builds a tree panel with an empty choice and takes its chosen tags as the full set.
            return new HandleTreePanel(DealSettingsPanel.getContext(view), new HashSet<>(), true).getChosen();
        }

        @Override
        JButton button() {
            return DealSettingsPanel.getExportButton(view);
        }

        @Override
        Component createPanel() {
            // The panel opens with the current choice; readChoice then reads what is chosen in it.
            return new HandleTreePanel(DealSettingsPanel.getContext(view), chosen(), false);
        }

        @Override
        Collection<Tag> readChoice(Component panel) {
            return ((HandleTreePanel) panel).getChosen();
        }
    }
}

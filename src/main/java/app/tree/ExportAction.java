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
 * window table, score dialog table). In the report settings it is the button that chooses
 * the sources the report covers.
 */
class ExportAction extends AbstractAction {

    interface Writer {
        void write(PrintWriter out) throws IOException;
    }

    private final Component parent;
    private final Writer writer;
    private final SourceChoice sourceChoice;

    ExportAction(MainWindow owner) {
        this(owner.frame, out -> {
            BasePanel view = owner.getCurrentView();
            if (view != null) view.save(out, false);
        });
    }

    ExportAction(MainWindow3 owner) {
        this(MainWindow3.getFrame(owner), out -> MainWindow3.exportCurrent(owner, out));
    }

    ExportAction(ScoreDialogBase owner) {
        this(null, out -> owner.export(new ReportOutput(out, null)));
    }

    ExportAction(DealSettingsPanel view) {
        this.parent = view;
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
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            writer.write(out);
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
            return DealSettingsPanel.getFeatureFlags(view).allowedTags;
        }

        @Override
        Collection<Tag> all() {
            return new HandleTreePanel(DealSettingsPanel.getContext(view), new HashSet<>(), true).getChosen();
        }

        @Override
        JButton button() {
            return DealSettingsPanel.getExportButton(view);
        }

        @Override
        Component createPanel() {
            return new HandleTreePanel(DealSettingsPanel.getContext(view), chosen(), false);
        }

        @Override
        Collection<Tag> readChoice(Component panel) {
            return ((HandleTreePanel) panel).getChosen();
        }
    }
}

package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** The tree-table editor's export: writes the table as CSV to a file the user chooses. */
class ToolbarAction extends AbstractAction {

    final TreeTableDialog owner;

    ToolbarAction(TreeTableDialog owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(TreeTableDialog.getFrame(owner)) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            TreeTableDialog.getTableModel(owner).exportTo(out);
        } catch (IOException ex) {
            ErrorDialogs.reportError(TreeTableDialog.getTitle(owner), ex);
        }
    }
}

package app.tree;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Tools menu: reads item names from a text file and ticks their rows in the current view. */
class ImportAction extends AbstractAction {
    final MainWindow owner;

    ImportAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        JFileChooser chooser = new JFileChooser();
        if (view == null || chooser.showOpenDialog(owner.frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(chooser.getSelectedFile()), StandardCharsets.UTF_8)) {
            view.load(reader);
        } catch (IOException ex) {
            ErrorDialogs.reportError(owner.title, ex);
        }
    }
}

package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Opens a document of one source kind (0 a file, 1 the second kind that
 * FileDialogs offers) in a new main window. In the view window's report menu it exports the
 * sources' statistics instead (ReportExporter2: 0 the document's, 1 those of the source shown).
 */
class ModeAction extends AbstractAction {
    private final JFrame frame;
    private final int kind;
    private MainWindow view;

    ModeAction(MainWindow2 owner, int kind) {
        Messages.register(this);
        this.frame = MainWindow2.getFrame(owner);
        this.kind = kind;
    }

    ModeAction(MainWindow owner, int kind, boolean viewWindow) {
        Messages.register(this);
        this.frame = owner.frame;
        this.kind = kind;
        this.view = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();
        if (view != null) {
            if (kind == 0) ReportExporter2.export(view.context, gc);
            else ReportExporter2.exportSingle(ViewWindow.getNode((ViewWindow) view), gc);
            return;
        }
        try {
            Document2 source = new FileDialogs().openSource(kind, gc);
            if (source != null) {
                new MainWindow2(source, gc);
            }
        } catch (ConfigSecurityException ex) {
            // cancelled in the source's dialog, as MainWindow2 takes it
        } catch (Exception ex) {
            ErrorDialogs.reportExceptionOn(frame, "", ex);
        }
    }
}

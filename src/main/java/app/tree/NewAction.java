package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu: another window on the same document (a view window, or a results window). */
class NewAction extends AbstractAction {
    private final MainWindow window;
    private final MainWindow3 results;

    NewAction(MainWindow window) {
        Messages.register(this);
        this.window = window;
        this.results = null;
    }

    NewAction(MainWindow3 results) {
        Messages.register(this);
        this.window = null;
        this.results = results;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            new ViewWindow(window.context, null, window.title, window.frame.getGraphicsConfiguration());
        } else {
            new MainWindow3(MainWindow3.getSession(results), 0, null, null, MainWindow3.titleOf(results),
                    MainWindow3.getFrame(results).getGraphicsConfiguration());
        }
    }
}

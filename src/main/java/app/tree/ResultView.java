package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds a {@link ResultPanel} in a scroll pane sized to its screen.
 */
class ResultView extends JPanel {
    ResultView(ResultPanel panel) {
        super(new BorderLayout());
        add(new ResultScrollPane(this, panel, panel), BorderLayout.CENTER);
    }
}

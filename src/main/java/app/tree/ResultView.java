package app.tree;

import javax.swing.JPanel;

/**
 * Holds a {@link ResultPanel} in a scroll pane sized to its screen.
 */
class ResultView extends JPanel {
}

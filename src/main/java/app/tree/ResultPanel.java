package app.tree;

import javax.swing.JPanel;

/**
 * The content of a {@link ResultView}.
 */
class ResultPanel extends JPanel {
}

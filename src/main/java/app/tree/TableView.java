package app.tree;

import javax.swing.JPanel;

/**
 * Holds a {@link TablePanel} in a scroll pane sized to its screen.
 */
class TableView extends JPanel {
}

package app.tree;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds a {@link TablePanel} in a scroll pane sized to its screen.
 */
class TableView extends JPanel {
    TableView(TablePanel panel) {
        super(new BorderLayout());
        add(new TableScrollPane(this, panel, panel), BorderLayout.CENTER);
    }
}

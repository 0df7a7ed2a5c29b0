/*
 * A BorderLayout panel that builds a ModelTreePanel for the session and places it, inside a
 * ChartScrollPane, in the centre.
 */
package app.tree;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/** Shows the pages of a session's model in a scroll pane sized to the page tree. */
public class ChartView extends JPanel {
    private final ModelTreePanel panel;

    public ChartView(Session session) {
        super(new BorderLayout());
        panel = new ModelTreePanel(session);
        add(new ChartScrollPane(this, panel, panel), BorderLayout.CENTER);
    }
}

/*
 * Scroll pane around a given component that reports Strings.sizeFor of the held JPanel with
 * argument 50 as its preferred size, keeping its SelectionDialog owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class PanelScrollPane extends JScrollPane {

    final SelectionDialog owner;
    final JPanel panel;

    PanelScrollPane(SelectionDialog owner, Component c, JPanel panel) {
        super(c);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(panel,50);
    }

}

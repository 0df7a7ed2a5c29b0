/*
 * Scroll pane around a given component that reports Strings.sizeFor of the held JPanel with
 * argument 50 as its preferred size, keeping its OptionTreeDialog owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class FormScrollPane extends JScrollPane {

    final OptionTreeDialog owner;
    final JPanel panel;

    FormScrollPane(OptionTreeDialog owner, Component c, JPanel panel) {
        super(c);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(panel,50);
    }

}

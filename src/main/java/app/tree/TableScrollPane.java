/*
 * Scroll pane around a given component whose preferred size is Strings.sizeFor applied to the held
 * TablePanel with argument 50, alongside its TableView owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class TableScrollPane extends JScrollPane {

    final TableView owner;
    final TablePanel panel;

    TableScrollPane(TableView owner, Component c, TablePanel panel) {
        super(c);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(panel,50);
    }

}

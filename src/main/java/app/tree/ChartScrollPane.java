/*
 * Scroll pane around a given component whose preferred size is Strings.sizeFor applied to the held
 * ModelTreePanel with argument 50, alongside its ChartView owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ChartScrollPane extends JScrollPane {

    final ChartView owner;
    final ModelTreePanel panel;

    ChartScrollPane(ChartView owner, Component c, ModelTreePanel panel) {
        super(c);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(panel,50);
    }

}

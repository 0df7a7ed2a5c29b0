/*
 * Scroll pane around a given component whose preferred size is Strings.sizeFor applied to the held
 * CategoryTreePanel with argument 50, alongside its ScreenLocator owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SummaryScrollPane extends JScrollPane {

    final ScreenLocator owner;
    final CategoryTreePanel panel;

    SummaryScrollPane(ScreenLocator owner, Component c, CategoryTreePanel panel) {
        super(c);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(panel,50);
    }

}

/*
 * Scroll pane around a given component whose preferred size is Strings.sizeFor applied to the held
 * FilterTree with argument 50, alongside its DetailView owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class DetailScrollPane extends JScrollPane {

    final DetailView owner;
    final FilterTree tree;

    DetailScrollPane(DetailView owner, Component c, FilterTree tree) {
        super(c);
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(tree,50);
    }

}

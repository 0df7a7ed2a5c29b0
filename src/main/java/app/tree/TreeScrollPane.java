/*
 * Scroll pane around a given component whose preferred size is Strings.sizeFor applied to the held
 * ItemGroupTree with argument 50, alongside its TreeView owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class TreeScrollPane extends JScrollPane {

    final TreeView owner;
    final ItemGroupTree tree;

    TreeScrollPane(TreeView owner, Component c, ItemGroupTree tree) {
        super(c);
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(tree,50);
    }

}

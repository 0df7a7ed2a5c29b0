/*
 * Scroll pane around a given component whose preferred size is Strings.sizeFor applied to the held
 * ResultPanel with argument 50, alongside its ResultView owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ResultScrollPane extends JScrollPane {

    final ResultView owner;
    final ResultPanel panel;

    ResultScrollPane(ResultView owner, Component c, ResultPanel panel) {
        super(c);
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(panel,50);
    }

}

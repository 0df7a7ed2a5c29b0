package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The content of a {@link ResultView}.
 */
class ResultPanel extends JPanel {
    ResultPanel(Component content) {
        super(new BorderLayout());
        add(content, BorderLayout.CENTER);
    }
}

package app.tree;

import javax.swing.JToolBar;

/**
 * The tool bar of a view panel.
 */
public class Toolbar extends JToolBar {
    private static final long serialVersionUID = 1L;
}

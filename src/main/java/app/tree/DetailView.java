/*
 * Panel type with no behaviour of its own beyond a fixed serialization version.
 */
package app.tree;

import javax.swing.JPanel;

/**
 * A view panel whose detail part is a filter tree (shown in a {@link DetailScrollPane}).
 */
class DetailView extends JPanel {
    private static final long serialVersionUID = 1L;
}

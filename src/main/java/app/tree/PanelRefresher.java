/*
 * Lets a component attach itself to a Swing JPanel and later detach.
 */
package app.tree;

import javax.swing.JPanel;

public interface PanelRefresher {
    void attach(final JPanel container);
    void detach();
}

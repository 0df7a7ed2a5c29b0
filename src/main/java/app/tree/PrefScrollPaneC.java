/*
 * Scroll pane whose preferred size comes from Strings.preferredSize on the linked panel with 50,
 * not from the wrapped view.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class PrefScrollPaneC extends JScrollPane {
  final CategoryTreePanel model;

  PrefScrollPaneC(Component view, CategoryTreePanel model) {
    super(view);

    this.model = model;
  }

  @Override
  public Dimension getPreferredSize() {
    return Strings.preferredSize(model, 50);
  }
}

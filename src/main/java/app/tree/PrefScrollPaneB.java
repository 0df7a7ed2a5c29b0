/*
 * Scroll pane whose preferred size comes from Strings.preferredSize on the linked panel with 50,
 * not from the wrapped view.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class PrefScrollPaneB extends JScrollPane {
  final MultiModelTreePanel model;

  PrefScrollPaneB(Component view, MultiModelTreePanel model) {
    super(view);

    this.model = model;
  }

  @Override
  public Dimension getPreferredSize() {
    return Strings.preferredSize(model, 50);
  }
}

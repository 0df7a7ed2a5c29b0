/*
 * Scroll pane whose preferred size comes from Strings.preferredSize on the linked panel with 50,
 * not from the wrapped view.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class PrefScrollPaneA extends JScrollPane {
  final ModelTreePanel model;

  PrefScrollPaneA(Component view, ModelTreePanel model) {
    super(view);

    this.model = model;
  }

  @Override
  public Dimension getPreferredSize() {
    return Strings.preferredSize(model, 50);
  }
}

/*
 * Scroll pane whose preferred size comes from Strings.preferredSize on the linked panel with 50,
 * not from the wrapped view; it also stores an owner.
 */
package app.tree;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class PrefScrollPaneE extends JScrollPane {
  final ItemChooserPanel model;
  final NameSource owner;

  PrefScrollPaneE(NameSource owner, Component view, ItemChooserPanel model) {
    super(view);

    this.owner = owner;
    this.model = model;
  }

  @Override
  public Dimension getPreferredSize() {
    return Strings.preferredSize(model, 50);
  }
}

/*
 * Scroll pane that, after painting its children, asks its painter to draw a cross centred on the
 * pane whenever RegionGate reports mode 5.
 */
package app.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

class PaintingScrollPaneB extends JScrollPane {
  final CrossPainterB painter;

  PaintingScrollPaneB(CrossPainterB painter, Component view) {
    super(view);

    this.painter = painter;
  }

  @Override
  protected void paintChildren(Graphics g) {
    super.paintChildren(g);
    if (RegionGate.getMode() == 5)
      CrossPainterB.paintCross(painter, g, getWidth() / 2, getHeight() / 2);
  }
}

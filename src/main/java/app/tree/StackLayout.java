/*
 * Layout manager that keeps no per-component state. Sizes are summed from the visible children at
 * each call. Layout gives each visible child the full inner width at its preferred height, top to
 * bottom.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Stacks the components top to bottom, each as wide as the container and as high as it prefers. */
class StackLayout implements LayoutManager {

    /**
     * The horizontal gap is applied on both the left and the right; the vertical gap is applied
     * only between children.
     */
    private final int hGap;
    private final int vGap;

    StackLayout() {
        this(0, 0);
    }

    StackLayout(int hGap, int vGap) {
        this.hGap = hGap;
        this.vGap = vGap;
    }

    /**
     * Constraints are ignored, so nothing is recorded when children are added or removed.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    private Dimension size(Container parent, boolean preferred) {
        int width = 0;
        int height = 0;
        int count = 0;
        for (Component c : parent.getComponents()) {
            // Hidden children take neither space nor a gap.
            if (!c.isVisible()) continue;
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            width = Math.max(width, d.width);
            height += d.height;
            count++;
        }
        Insets in = parent.getInsets();
        // Two children 30 and 20 high, with vGap 5 and no insets, give a height of 55: one gap
        // between them, none at the ends.
        return new Dimension(width + 2 * hGap + in.left + in.right, height + vGap * Math.max(0, count - 1) + in.top + in.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // The width can be negative when the container is narrower than its insets and gaps.
        int width = parent.getWidth() - in.left - in.right - 2 * hGap;
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) continue;
            // Minimum sizes are not used here. Children always get their preferred height, so on a
            // short container the last ones run past the bottom.
            int height = c.getPreferredSize().height;
            c.setBounds(in.left + hGap, y, width, height);
            y += height + vGap;
        }
    }
}

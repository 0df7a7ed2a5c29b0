/*
 * Base panel that collects draw items, tracks their bounding box in chart coordinates, and paints
 * them shifted so the box's top-left corner lands at the margin. The add methods create items that
 * hold a reference to this panel. The static helpers let such items widen the bounds and measure
 * text with an offscreen graphics that uses the panel's font. The preferred size follows the
 * bounds, so it only means something after items have been added.
 */
package app.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A drawing of lines, filled rectangles and texts in chart coordinates; every
 * item widens the drawing's bounds, and the panel shows the whole drawing
 * with a small margin.
 */
public abstract class Painter extends JPanel {
    private static final int MARGIN = 10;
    /**
     * Static, so it is shared by all painters; getCounter and setCounter read and write it.
     */
    private static int counter = 1;

    private final List<DrawItem> items = new ArrayList<>();
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    /**
     * Graphics of a 1x1 image, used only for font metrics and a render context, so text can be
     * measured before the panel is shown.
     */
    private final Graphics2D measure;
    /**
     * Start inverted so that the first expandBounds call sets both ends to that point.
     */
    private double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

    protected Painter() {
        setBackground(Color.WHITE);
        measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        measure.setFont(font);
    }

    protected void addLine(double width, Color color, double x1, double y1, double x2, double y2) {
        items.add(new LineItem(this, width, color, x1, y1, x2, y2));
    }

    protected void addRect(Color color, double x, double y, double width, double height) {
        items.add(new RectItem(this, color, x, y, width, height));
    }

    /** A text placed by {@code position} (a SwingConstants compass value) around the point, turned by {@code angle}. */
    protected void addText(String text, int position, double x, double y, double angle) {
        items.add(new TextItem(this, text, position, x, y, angle));
    }

    @Override
    public Dimension getPreferredSize() {
        if (items.isEmpty()) {
            // With no items the bounds are still inverted, so only the margins are returned.
            return new Dimension(2 * MARGIN, 2 * MARGIN);
        }
        // Example: items spanning x from -5 to 95.2 give a width of ceil(100.2) + 20 = 121.
        return new Dimension((int) Math.ceil(maxX - minX) + 2 * MARGIN, (int) Math.ceil(maxY - minY) + 2 * MARGIN);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (items.isEmpty()) {
            return;
        }
        // Works on a copy of the graphics so the translation and hints do not reach the caller;
        // the copy is disposed after drawing.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setFont(font);
        // Moves chart coordinates so that (minX, minY) lands at the margin; for example, minX = -5
        // shifts everything right by 15.
        g2.translate(MARGIN - minX, MARGIN - minY);
        for (DrawItem item : items) {
            item.draw(g2);
        }
        g2.dispose();
    }

    /**
     * The parameter order is x1, x2, y1, y2, unlike the add methods; the points recorded are (x1,
     * y1) and (x2, y2).
     */
    static void expandBounds(Painter panel, double x1, double x2, double y1, double y2) {
        expandBounds(panel, x1, y1);
        expandBounds(panel, x2, y2);
    }

    static void expandBounds(Painter panel, double x, double y) {
        panel.minX = Math.min(panel.minX, x);
        panel.maxX = Math.max(panel.maxX, x);
        panel.minY = Math.min(panel.minY, y);
        panel.maxY = Math.max(panel.maxY, y);
    }

    static FontMetrics getMetrics(Painter panel) {
        return panel.measure.getFontMetrics(panel.font);
    }

    static Font getFont(Painter panel) {
        return panel.font;
    }

    static FontRenderContext getFontContext(Painter panel) {
        return panel.measure.getFontRenderContext();
    }

    static int getToken() {
        return 0;
    }

    static int getCounter() {
        return counter;
    }

    static void setCounter(int value) {
        counter = value;
    }
}

/*
 * Draws a new fixed-size RGB image filled with one colour and framed, for use as a legend swatch.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** Small pictures for a chart's legend. */
public class Geometry {

    /**
     * Width and height of the swatch in pixels.
     */
    private static final int SWATCH = 12;

    /** A square swatch of the colour, with a dark border. */
    public static BufferedImage toImage(Color color) {
        BufferedImage image = new BufferedImage(SWATCH, SWATCH, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A null colour gives a grey swatch.
        g.setColor(color != null ? color : Color.gray);
        g.fillRect(0, 0, SWATCH, SWATCH);
        g.setColor(Color.darkGray);
        // Drawing to size minus 1 keeps the one-pixel border inside the image, because drawRect
        // covers width + 1 pixels.
        g.drawRect(0, 0, SWATCH - 1, SWATCH - 1);
        g.dispose();
        return image;
    }
}

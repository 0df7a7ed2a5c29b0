/*
 * Checks the painted bar chart by counting pixels rather than inspecting geometry. barArea builds
 * a chart with one series and one category on a 0 to 100 scale, paints it into an image of its
 * preferred size, and counts the pixels in the first series colour. The tests compare these counts
 * for different values and check ChartImageExporter.parseSize on a plain number and on an unknown
 * unit. They also check that a chart section whose series select nothing yields no series and no
 * picture, and writes nothing.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Chart pictures: the bar chart a score dialog shows (BarChart and its DrawItems) and the picture sizes of ChartImageExporter. */
class TemplateChartTest {

    /** The pixels of the painted chart in a bar's own colour. */
    private static int barArea(double value) {
        ValueList axis = new ValueList("levels");
        axis.add("L1");
        ItemRegistry3 dataset = new ItemRegistry3();
        DataSeries2 series = new DataSeries2("Server", 1);
        series.add(value);
        dataset.add(series);
        // The 0 and 100 given to Bounds.create are the scale the test values are measured against:
        // 50 is half of it and 100 is its top.
        BarChart chart = new BarChart(new Chart(null, axis, Bounds.create(null, 0, 100, true), dataset));
        Dimension size = chart.getPreferredSize();
        chart.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.paint(g);
        g.dispose();
        // The first colour of a fresh Style is taken as the first series colour. The alpha byte is
        // masked off so that only RGB is compared, matching the TYPE_INT_RGB image read back
        // below.
        int bar = new Style().nextColor().getRGB() & 0xFFFFFF;
        int count = 0;
        // Every pixel in that colour is counted, so the result is the bar area plus any other
        // painted pixel that happens to share the colour.
        for (int x = 0; x < size.width; x++) {
            for (int y = 0; y < size.height; y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == bar) count++;
            }
        }
        return count;
    }

    @Test
    void barHeightsFollowTheValuesUpToTheTopOfTheScale() {
        // With a fixed bar width, area grows with height, so 100 should give twice the pixels of
        // 50 (for example 2000 against 1000, within 5%), and 0 should paint no bar pixels at all.
        int half = barArea(50), full = barArea(100), none = barArea(0);
        assertTrue(half > 0);
        assertEquals(2.0, full / (double) half, 0.05);
        assertEquals(0, none);
    }

    @Test
    void pictureSizeIsReadAsPixels() {
        // A bare number is read as that many pixels.
        assertEquals(250, ChartImageExporter.parseSize("250"));
        // a unit the exporter does not know gives the default size
        assertEquals(400, ChartImageExporter.parseSize("7furlongs"));
    }

    @Test
    void chartTagWhoseSeriesNameNoSelectionBuildsNoChart() throws Exception {
        Session session = new Session(null, false, null);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The top context prints into an in-memory byte stream, so the test can check at the end
        // that nothing at all was written.
        ReportContext top = new ReportContext(session, new TreePrinter(new java.io.PrintStream(bytes, true)), new java.util.HashMap<>());
        // the chart tag with its two series, as the template's parser hands them on (the markup's tag texts are hidden)
        IniSection chart = new IniSection("chart");
        for (String source : new String[] {"levels", "assets"}) {
            IniSection axis = new IniSection("series");
            axis.putAttribute("source", source);
            chart.appendChild(axis);
        }
        ReportContext context = new ReportContext(top, chart);
        // Column.ALL is registered as the items of "levels" and two new nodes as the items of
        // "assets", which are the two sources the series point at.
        context.addColumns("levels", java.util.Arrays.asList(Column.ALL));
        context.addNodes("assets", java.util.Arrays.asList(session.getSourceRegistry().addNode("Mail", ""),
                session.getSourceRegistry().addNode("Web", "")));
        // the series' selection attribute has a hidden name: no series names items, so no chart is built
        for (Node child : chart.childNodes()) {
            // Each series gets its own context nested under the chart's context, as the chart
            // would pass it on.
            assertTrue(DataSeries.create(new ReportContext(context, (IniSection) child)) == null);
        }
        // Given an empty series list, the exporter returns null rather than a picture.
        assertTrue(ChartImageExporter.exportChart(context, new java.util.ArrayList<DataSeries>()) == null);
        // Zero bytes shows that neither building the series nor the export printed anything.
        assertEquals(0, bytes.size());
    }
}

/*
 * Turns report data into a chart picture and prints it through the context's printer as header
 * lines followed by hex text. exportChart builds the chart from two data series and a value cell,
 * while fromSettings picks one of nine chart builders from a configuration setting; both then
 * construct an exporter and call writeImage. The constructor reads the painter variant, target
 * width and height and style from the configuration, and renderImage uses these to pick a painter
 * for the chart set by buildChart or setChart. The static table s, filled when the class loads,
 * supplies every configuration key, match value, image format name and print pattern used here.
 * writeSeries prints one small picture per series colour, each followed by a title line.
 */
package app.tree;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * An exporter is only created by its two factories, which always set the chart before writeImage
 * runs, because renderImage reads the chart field.
 */
public class ChartImageExporter {

    /**
     * Table filled by the static block and read by index everywhere below as configuration keys,
     * comparison values, image format names, print patterns and messages.
     */
    private static final String[] s;
    /**
     * Hex digits indexed by a 4-bit value 0 to 15, used to turn each image byte into two
     * characters.
     */
    private static final char[] HEX_ARRAY;
    private final ReportContext context;
    /**
     * Painter selector used by renderImage; the constructor leaves it between 1 and 10.
     */
    private int variant;
    /**
     * Target width in pixels from parseSize, or -1 when the setting is absent; passed unchanged to
     * the painter.
     */
    private int width;
    private int height;
    /**
     * Set by buildChart or setChart and read by renderImage and writeSeries.
     */
    private Chart chart;
    /**
     * Never null once the constructor has run, since a default Style replaces a missing one.
     */
    private Style style;

    static {
        // Decodes the string table from its packed blocks
        String[] decoded = new String[41];
        // Next free slot in decoded, advanced once per block.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 6;
        // Starts at -1 because the loop increments it first, so the first block begins at index 0.
        int pos = -1;
        int seed = 8;
        boolean lastBlock = false;
        // The loop runs only while the current packed string has content; each pass turns one
        // block of partLength characters into one table entry.
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                // The mask for each character is seed XOR a key cycling over seven positions; for
                // example j = 9 gives 9 % 7 = 2, key 36, and with seed 8 a mask of 8 ^ 36 = 44.
                switch (j % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 107;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            // Interning makes equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            // The character right after a block holds the length of the next block; the increment
            // at the top of the loop then skips over it.
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // When the first packed string runs out, the loop switches once to a second one with
            // its own seed and first block length, and stops when that one is used up.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 21;
            pos = -1;
            seed = 44;
            lastBlock = true;
        }
        s = decoded;
        HEX_ARRAY = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    /**
     * Needs at least two series: the first gives the category axis labels, the second gives one
     * plotted line each, and either being empty returns null. The value cell is named by a
     * configuration setting; an unknown name is logged with that name and gives null.
     */
    public static ChartImageExporter exportChart(final ReportContext context, final List<DataSeries> list) {
        IniSection configSection = context.getConfig();
        try {
            if (list == null || list.size() < 2) {
                return null;
            }
            final DataSeries dataSeries = list.get(0);
            if (dataSeries.size() == 0) {
                return null;
            }
            final DataSeries dataSeries2 = list.get(1);
            if (dataSeries2.size() == 0) {
                return null;
            }
            String attribute = configSection.getAttribute(s[15]);
            ValueCell valueCell = ValueCell.create(context, attribute);
            if (valueCell == null) {
                AppLogger.logLine(LogLevel.ERROR, s[9] + attribute);
                return null;
            }
            ChartImageExporter chartImageExporter = new ChartImageExporter(context);
            chartImageExporter.buildChart(valueCell, dataSeries, dataSeries2);
            chartImageExporter.writeImage();
            return chartImageExporter;
        }
        catch (IllegalArgumentException ex) {}
        catch (Exception ex) {
            ErrorDialogs.reportError(s[6], (Throwable) ex);
        }
        // Reached after either catch: an IllegalArgumentException, such as the one the constructor
        // passes on for an unknown variant name, returns null without a dialog, while any other
        // exception is reported first.
        return null;
    }

    /**
     * Reads the chart kind setting, lowercases it, maps it to a number 0 to 8 and builds the
     * matching chart. Every branch then creates an exporter, sets the chart and writes the image;
     * a value that matches no kind leaves kind at -1, logs a warning and returns null.
     */
    static ChartImageExporter fromSettings(final ReportContext reportContext) {
        try {
            IniSection configSection = reportContext.getConfig();
            String attribute = configSection.getAttributeOrDefault(s[36], "").toLowerCase();
            // replaceAll treats the table entry as a regular expression, so every match is removed
            // before comparison.
            if (s[31] != null) attribute = attribute.replaceAll(s[31], "");
            int kind = -1;
            if (attribute.equals(s[4])) {
                kind = 0;
            } else if (attribute.equals(s[28])) {
                kind = 1;
            } else if (attribute.equals(s[18])) {
                kind = 2;
            } else if (attribute.equals(s[29])) {
                kind = 3;
            } else if (attribute.equals(s[12])) {
                kind = 4;
            } else if (attribute.equals(s[39])) {
                kind = 5;
            } else if (attribute.equals(s[26])) {
                kind = 6;
            } else if (attribute.equals(s[37])) {
                kind = 7;
            } else if (attribute.equals(s[11])) {
                kind = 8;
            }
            switch (kind) {
                case 0:
                // Kinds 0 and 1 share one branch and so produce the same chart.
                case 1: {
                    Chart chart = FilteredLayout.build(null, reportContext.getSession(),
                            reportContext.collectSelected(reportContext.getSelected()),
                            reportContext.getAxis(reportContext.getCurrentNode()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 2: {
                    List<Item> nodes = new ArrayList<>();
                    // Only marked items from the tree rooted at the context's root are charted
                    // here.
                    for (Item treeNode : reportContext.collect(reportContext.getRoot())) {
                        if (treeNode.isMarked()) {
                            nodes.add(treeNode);
                        }
                    }
                    Chart chart = MarkedNodeLayout.build(null, reportContext.getSession(), nodes,
                            reportContext.getAxis(reportContext.getCurrentNode()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 3: {
                    List<Item> nodes = new ArrayList<>();
                    for (Item treeNode : reportContext.collect(reportContext.getRoot())) {
                        // Hidden items are left out; kind 5 below uses the same filter.
                        if (!treeNode.isHidden()) {
                            nodes.add(treeNode);
                        }
                    }
                    Chart chart = new VisibleNodeChart(reportContext.getSession()).build(nodes,
                            reportContext.resolveScale(reportContext.getScale()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 4: {
                    Chart chart = new AxisChart(reportContext.getSession()).build(
                            reportContext.getAxis(reportContext.getCurrentNode()),
                            reportContext.resolveScale(reportContext.getScale()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 5: {
                    List<Item> nodes = new ArrayList<>();
                    for (Item treeNode : reportContext.collect(reportContext.getRoot())) {
                        if (!treeNode.isHidden()) {
                            nodes.add(treeNode);
                        }
                    }
                    NodeChart builder;
                    // A compact session gets the compact builder, otherwise the full one; kinds 6
                    // and 8 choose the same way.
                    if (reportContext.getSession().isCompact()) {
                        builder = new CompactNodeChart(reportContext.getSession());
                    } else {
                        builder = new FullNodeChart(reportContext.getSession());
                    }
                    Chart chart = builder.build(nodes, reportContext.resolveScale(reportContext.getScale()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 6: {
                    RangeChart builder;
                    if (reportContext.getSession().isCompact()) {
                        builder = new CompactRangeChart(reportContext.getSession());
                    } else {
                        builder = new FullRangeChart(reportContext.getSession());
                    }
                    Chart chart = builder.build(reportContext.getAxis(reportContext.getCurrentNode()),
                            reportContext.resolveScale(reportContext.getScale()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 7: {
                    List<Item> nodes = new ArrayList<>();
                    for (Item treeNode : reportContext.collect(reportContext.getRoot())) {
                        if (treeNode.isMarked()) {
                            nodes.add(treeNode);
                        }
                    }
                    Chart chart = new MarkedNodeChart(reportContext.getSession()).build(nodes,
                            reportContext.resolveScale(reportContext.getScale()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                case 8: {
                    List<Item> nodes = new ArrayList<>();
                    for (Item treeNode : reportContext.collect(reportContext.getRoot())) {
                        if (treeNode.isMarked()) {
                            nodes.add(treeNode);
                        }
                    }
                    NodeChart builder;
                    if (reportContext.getSession().isCompact()) {
                        builder = new CompactMarkedChart(reportContext.getSession());
                    } else {
                        builder = new FullMarkedChart(reportContext.getSession());
                    }
                    Chart chart = builder.build(nodes, reportContext.resolveScale(reportContext.getScale()));
                    ChartImageExporter chartImageExporter = new ChartImageExporter(reportContext);
                    chartImageExporter.setChart(chart);
                    chartImageExporter.writeImage();
                    return chartImageExporter;
                }
                default:
                    // The whole configuration section is logged, so the unmatched setting can be
                    // seen with its neighbours.
                    AppLogger.logWarningOnce(configSection.toString());
                    break;
            }
        }
        catch (IllegalArgumentException ex) {}
        catch (Exception ex) {
            ErrorDialogs.reportError(s[6], (Throwable) ex);
        }
        return null;
    }

    /**
     * Reads every rendering setting once, so later changes to the configuration do not affect an
     * existing exporter.
     */
    private ChartImageExporter(final ReportContext context) {
        this.context = context;
        final IniSection config = context.getConfig();
        this.variant = parseVariant(config);
        // An absent variant setting gives 0, which becomes 1, so variant 1 is the default painter
        // choice. An unknown name throws from parseVariant and leaves the constructor.
        this.variant = ((this.variant <= 0) ? 1 : this.variant);
        final String attribute = config.getAttributeOrDefault(s[16], (String) null);
        this.width = -1;
        if (attribute != null) {
            this.width = parseSize(attribute);
        }
        final String attribute2 = config.getAttributeOrDefault(s[0], (String) null);
        this.height = -1;
        if (attribute2 != null) {
            this.height = parseSize(attribute2);
        }
        this.style = Style.fromConfig(config);
        // Style.fromConfig may give null; the default style keeps colorFor calls in buildChart
        // working.
        if (this.style == null) {
            this.style = new Style();
        }
    }

    /**
     * Compares the setting case-insensitively against ten names and returns 1 to 10 by position;
     * absent gives 0 and any other value throws IllegalArgumentException with a formatted message.
     */
    private static int parseVariant(final IniSection iniSection) {
        final String attribute = iniSection.getAttributeOrDefault(s[27], (String) null);
        if (attribute == null) {
            return 0;
        }
        if (attribute.equalsIgnoreCase(s[7])) {
            return 1;
        }
        if (attribute.equalsIgnoreCase(s[20])) {
            return 2;
        }
        if (attribute.equalsIgnoreCase(s[8])) {
            return 3;
        }
        if (attribute.equalsIgnoreCase(s[38])) {
            return 4;
        }
        if (attribute.equalsIgnoreCase(s[34])) {
            return 5;
        }
        if (attribute.equalsIgnoreCase(s[30])) {
            return 6;
        }
        if (attribute.equalsIgnoreCase(s[21])) {
            return 7;
        }
        if (attribute.equalsIgnoreCase(s[1])) {
            return 8;
        }
        if (attribute.equalsIgnoreCase(s[2])) {
            return 9;
        }
        if (attribute.equalsIgnoreCase(s[14])) {
            return 10;
        }
        throw new IllegalArgumentException(Messages.format(s[35], attribute));
    }

    /**
     * Builds a chart whose categories come from the first series' keys and whose lines come from
     * the second series' keys. The total column is skipped in both unless the cell includes it, so
     * labels and values stay aligned.
     */
    private void buildChart(final ValueCell valueCell, final DataSeries dataSeries, final DataSeries dataSeries2) {
        MaturityLevel level = this.context.getSession().getModeController().getMaturityLevel();
        // Compliance level is lowered to maturity when the card kind does not apply to the current
        // mode, which changes how cell values are formatted.
        if (level == MaturityLevel.COMPLIANCE && !CardKind.appliesTo(this.context.getMode())) {
            level = MaturityLevel.MATURITY;
        }
        final Format format = Format.parse(this.context.getConfig().getAttribute(s[3]), level);
        // The total column is left out unless the cell asks for it
        final boolean skipTotal = !valueCell.includesTotal();
        final ValueList axis = new ValueList(dataSeries.getTitle());
        for (Object key : dataSeries.keys()) {
            if (key == Column.TOTAL && skipTotal) {
                continue;
            }
            axis.add(dataSeries.getLabel(key));
        }
        // min starts at the largest double and max at zero, so all-negative values leave max at 0;
        // for values 3, 7 and 5, min ends at 3 and max at 7.
        double min = Double.MAX_VALUE;
        double max = 0.0;
        final ItemRegistry3 seriesList = new ItemRegistry3();
        for (Object seriesKey : dataSeries2.keys()) {
            if (seriesKey == Column.TOTAL && skipTotal) {
                continue;
            }
            // The cell is visited with the series key, then with each category key, and read after
            // each category visit.
            valueCell.visit(seriesKey);
            final DataSeries2 series = new DataSeries2(dataSeries2.getLabel(seriesKey), axis.getLabels());
            // Each line's colour comes from the style, keyed by the series' style key.
            series.setColor(this.style.colorFor(dataSeries2.getStyleKey(seriesKey)));
            for (Object categoryKey : dataSeries.keys()) {
                if (categoryKey == Column.TOTAL && skipTotal) {
                    continue;
                }
                valueCell.visit(categoryKey);
                final double value = valueCell.asNumber(format);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
                series.add(value);
            }
            seriesList.add(series);
        }
        // The cell's own bounds win; only without them are bounds derived from the collected min
        // and max.
        Bounds bounds = valueCell.getSheet();
        if (bounds == null) {
            bounds = Bounds.create(this.context.getSession(), min, max, true);
        }
        this.chart = new Chart(null, axis, bounds, seriesList);
    }

    /**
     * Does nothing without a printer. Otherwise renders the chart, encodes it with the format
     * named in the table and prints a size line, an optional scaled size line, the hex lines and
     * an empty line. Any failure is reported with no title.
     */
    public void writeImage() {
        final TreePrinter printer = this.context.getPrinter();
        if (printer == null) {
            return;
        }
        try {
            final BufferedImage renderImage = this.renderImage(this.chart);
            if (renderImage == null || s[5] == null) {
                return; // no picture where its format's name is absent
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ImageIO.write(renderImage, s[5], byteArrayOutputStream);
            byteArrayOutputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            printer.print(String.format(s[13], renderImage.getWidth(), renderImage.getHeight()));
            if (this.width > 0 || this.height > 0) {
                // The second size line appears only when a width or height was set and uses each
                // pixel size times 15; a 200 by 100 image prints 3000 and 1500.
                printer.print(String.format(s[25], renderImage.getWidth() * 15, renderImage.getHeight() * 15));
            }
            // Image bytes go out as hex text in lines of up to 2048 characters
            final char[] array = new char[2048];
            int used = 0;
            for (final byte b : byteArray) {
                // The mask keeps the sign extension of negative bytes out of the index: byte -89
                // shifts to -6, and -6 & 0xF is 10, giving 'A' then '7'.
                array[used] = HEX_ARRAY[b >> 4 & 0xF];
                array[used + 1] = HEX_ARRAY[b & 0xF];
                used += 2;
                // The buffer holds 1024 bytes of input per line; 3000 bytes give 6000 characters,
                // printed as two full lines of 2048 and a last line of 1904.
                if (used >= array.length) {
                    printer.print(new String(array));
                    used = 0;
                }
            }
            if (used > 0) {
                printer.print(new String(array, 0, used));
            }
            // The empty line closes the hex block.
            printer.print("");
        }
        catch (Exception ex) {
            ErrorDialogs.reportError((String) null, ex);
        }
    }

    /**
     * Variants 1 to 3 use their own painter only for charts with three or more axes and fall back
     * to the default painter otherwise. Variants 4 to 10 each use a fixed painter, with 7 the
     * default painter. Any painter exception gives null, so writeImage then prints nothing.
     */
    private BufferedImage renderImage(final Chart chart) {
        if (this.variant <= 0) {
            return null;
        }
        try {
            switch (this.variant) {
                case 1: {
                    if (chart.getAxes().size() >= 3) {
                        return new StepPainter(chart).render(this.width, this.height);
                    }
                    return new DefaultPainter(chart).render(this.width, this.height);
                }
                case 2: {
                    if (chart.getAxes().size() >= 3) {
                        return new SmoothPainter(chart).render(this.width, this.height);
                    }
                    return new DefaultPainter(chart).render(this.width, this.height);
                }
                case 3: {
                    if (chart.getAxes().size() >= 3) {
                        return new LinePainter(chart).render(this.width, this.height);
                    }
                    return new DefaultPainter(chart).render(this.width, this.height);
                }
                case 4: {
                    return new PiePainter(chart).render(this.width, this.height);
                }
                case 5: {
                    return new BarPainter(chart).render(this.width, this.height);
                }
                case 6: {
                    return new AreaPainter(chart).render(this.width, this.height);
                }
                case 7: {
                    return new DefaultPainter(chart).render(this.width, this.height);
                }
                case 8: {
                    return new LabelPainter(chart).render(this.width, this.height);
                }
                case 9: {
                    return new GridPainter(chart).render(this.width, this.height);
                }
                case 10: {
                    return new CurvePainter(chart).render(this.width, this.height);
                }
                default: {
                    return null;
                }
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Works like writeImage's output part but takes a ready image, uses its own format name and
     * patterns, and always prints the scaled size line.
     */
    private void writeImageData(final BufferedImage image) {
        final TreePrinter printer = this.context.getPrinter();
        if (printer == null) {
            return;
        }
        try {
            if (image == null || s[32] == null) {
                return; // no picture where its format's name is absent
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ImageIO.write(image, s[32], byteArrayOutputStream);
            byteArrayOutputStream.close();
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            printer.print(String.format(s[40], image.getWidth(), image.getHeight()));
            printer.print(String.format(s[22], image.getWidth() * 15, image.getHeight() * 15));
            // Image bytes go out as hex text in lines of up to 2048 characters
            final char[] array = new char[2048];
            int used = 0;
            for (final byte b : byteArray) {
                // The unsigned shift and the mask give the same digit as writeImage's signed
                // shift.
                array[used] = HEX_ARRAY[b >>> 4 & 0xF];
                array[used + 1] = HEX_ARRAY[b & 0xF];
                used += 2;
                if (used >= array.length) {
                    printer.print(new String(array));
                    used = 0;
                }
            }
            if (used > 0) {
                printer.print(new String(array, 0, used));
            }
            printer.print("");
        }
        catch (Exception ex) {
            ErrorDialogs.reportError((String) null, ex);
        }
    }

    /**
     * Reads the characters before the first letter as an integer and scales it by a factor chosen
     * by the suffix, truncating toward zero. With no letter the whole text is parsed; "300" gives
     * 300. With the suffix matching s[10], "10" becomes 377.95 and so 377.
     */
    static int parseSize(String s) {
        try {
            int i = 0;
            while (i < s.length() && !Character.isLetter(s.charAt(i))) {
                i++;
            }
            // No letter found, so the whole text must be a plain integer; "1.5" throws and ends up
            // returning 400.
            if (i >= s.length()) {
                return Integer.parseInt(s);
            }
            // Leading digits are scaled by the factor of the trailing suffix
            final String number = s.substring(0, i);
            final String suffix = s.substring(i);
            double factor;
            // The parameter hides the table field, so the table is reached through the class name.
            if (suffix.equalsIgnoreCase(ChartImageExporter.s[10])) {
                factor = 37.795275591;
            } else if (suffix.equalsIgnoreCase(ChartImageExporter.s[33])) {
                factor = 3.7795275591;
            } else if (suffix.equalsIgnoreCase(ChartImageExporter.s[24])) {
                factor = 96.0;
            } else if (suffix.equalsIgnoreCase(ChartImageExporter.s[19])) {
                factor = 1.333333333;
            } else if (suffix.equalsIgnoreCase(ChartImageExporter.s[17])) {
                factor = 1.0;
            } else {
                // An unknown suffix is logged with the full text and gives the fallback size 400.
                AppLogger.logNotFound(s);
                return 400;
            }
            return (int) (Integer.parseInt(number) * factor);
        }
        catch (Exception ex) {
            ErrorDialogs.reportError(s, ex);
            return 400;
        }
    }

    /**
     * Prints one small picture per series, made from its colour, each followed by a title line,
     * between the printer's init and finish calls. Any exception, such as one from a missing
     * printer or chart, ends the method without a report.
     */
    public void writeSeries() {
        try {
            final TreePrinter printer = this.context.getPrinter();
            final ItemRegistry3 series = this.chart.getDataset();
            printer.init();
            for (int i = 0; i < series.size(); ++i) {
                final DataSeries2 entry = series.get(i);
                this.writeImageData(Geometry.toImage(entry.getColor()));
                printer.printTitle(s[23] + entry.getName());
            }
            printer.finish();
        }
        catch (Exception ex) {}
    }

    /**
     * Replaces the chart used by later writeImage and writeSeries calls; fromSettings sets it
     * before writing.
     */
    public void setChart(final Chart chart) {
        this.chart = chart;
    }
}

/*
 * Writes a report tag's chart through a ChartImageExporter, which each call builds anew from the
 * context's settings.
 */
package app.tree;

/** Draws the chart that the tag's settings describe; its start form also writes the legend. */
public class ChartWriter {

    private final ReportContext context;

    public ChartWriter(ReportContext context) {
        this.context = context;
    }

    public void write() {
        ChartImageExporter.fromSettings(context);
    }

    public void writeStart() {
        ChartImageExporter chart = ChartImageExporter.fromSettings(context);
        // fromSettings may return null, and then no series is written.
        if (chart != null) chart.writeSeries();
    }
}

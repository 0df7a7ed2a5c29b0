/*
 * Describes a chainable text builder: every append, reset, newLine and trim returns the builder,
 * and flush ends a chain.
 */
package app.tree;

public interface ReportBuilder {
    ReportBuilder reset();
    ReportBuilder appendInt(int v);
    ReportBuilder appendDouble(double v);
    ReportBuilder appendString(String s);
    ReportBuilder appendIntField(int v, String label);
    ReportBuilder appendObject(Object center);
    ReportBuilder newLine();
    ReportBuilder appendLine(String s);
    ReportBuilder trim();
    void flush();
}

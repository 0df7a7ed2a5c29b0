/*
 * Turns a severity into report text and builds a legend. The legend is the name, then the range
 * bounds if a range is given, then one line for each coloured severity.
 */
package app.tree;

/** The text of a severity in a report, and the legend of the severities of a range. */
public class SeverityFormat {

    public static String format(Severity severity) {
        if (severity == null || severity == Severity.NA || severity == Severity.NONE) return "";
        // FAR_BELOW becomes "far below" here, then "Far below" on the next line.
        String name = severity.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** The legend of a report of the given name: each severity that the range can give, with its text. */
    public static String writeLegend(String name, RangeSpec range) {
        StringBuilder legend = new StringBuilder(name == null ? "" : name);
        if (range != null) legend.append(" (").append(range.getLower()).append(" - ").append(range.getUpper()).append(')');
        for (Severity severity : Severity.values()) {
            // Only NONE and NA lack a colour, so IGNORED still gets a legend line.
            if (severity.color == null) continue;
            legend.append('\n').append(format(severity));
        }
        return legend.toString();
    }
}

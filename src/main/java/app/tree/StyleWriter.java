/*
 * Builds the printer's palette with white first, then each severity colour once, in enum order.
 * Severities without a colour are skipped, and nothing happens when the context has no printer.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** Sets the printer's colour table to the colours of the severities. */
public class StyleWriter {

    public static void write(ReportContext context) {
        TreePrinter printer = context.getPrinter();
        if (printer == null) return;
        List<Color> colors = new ArrayList<>();
        colors.add(Color.white);
        for (Severity severity : Severity.values()) {
            // The contains check keeps shared colours single, so two severities with the same
            // colour add one palette entry.
            if (severity.color != null && !colors.contains(severity.color)) colors.add(severity.color);
        }
        printer.setPalette(colors);
    }
}

package app.tree;

import java.util.Map;

/** Writes a heading: the tag's text, or one line a map entry. */
public class HeaderWriter {

    public static void write(ReportContext context) {
        String text = context.getSection().getValue();
        if (text != null && !text.isEmpty()) new ListWriter2(context).writeHeading(text);
    }

    /** Writes each entry of the map as a line, formatted by the pattern (key, then value). */
    public static void writeHeader(ReportContext context, String pattern, Map map) {
        ListWriter2 writer = new ListWriter2(context);
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String line = pattern == null ? entry.getKey() + " " + entry.getValue()
                    : String.format(pattern, entry.getKey(), entry.getValue());
            writer.writeLine(line);
        }
    }
}

/*
 * Copies the variables into a TreeMap so they come out sorted by name in String order (uppercase
 * before lowercase), and adds one row per variable to a ListWriter2.
 */
package app.tree;

import java.util.Map;
import java.util.TreeMap;

/** Writes the template's variables, one name and value a line, in the order of their names. */
public class MapWriter2 {

    public static void write(ReportContext context) {
        ListWriter2 writer = new ListWriter2(context);
        for (Map.Entry<String, String> entry : new TreeMap<>(context.getVariables()).entrySet()) {
            writer.addRow(1, -1, entry.getKey(), entry.getValue());
        }
    }
}

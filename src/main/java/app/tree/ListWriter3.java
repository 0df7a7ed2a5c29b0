/*
 * Buffers text blocks between begin and end, keeping them sorted by their index, then on end sends
 * each block to the context's printer and to its output (one line per block) and empties the
 * buffer. Blocks may arrive in any order. Calling begin before a run drops anything left over from
 * an unfinished one.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the blocks that an output tag renders, one per entry, and writes them to the
 * report in the order of their index when the tag ends.
 */
public class ListWriter3 {

    private final ReportContext context;
    private final List<String> blocks = new ArrayList<>();
    private final List<Integer> indexes = new ArrayList<>();

    public ListWriter3(ReportContext context) {
        this.context = context;
    }

    public void begin() {
        blocks.clear();
        indexes.clear();
    }

    public void write(int index, String block) {
        // The insertion point is after every stored index less than or equal to the new one, so
        // equal indexes keep arrival order: writing 2, 1, 2 stores 1, 2, 2 with the later 2 last.
        int at = 0;
        while (at < indexes.size() && indexes.get(at) <= index) at++;
        indexes.add(at, index);
        blocks.add(at, block);
    }

    public void end() {
        TreePrinter printer = context.getPrinter();
        ReportOutput output = context.getOutput();
        for (String block : blocks) {
            if (printer != null) printer.print(block);
            if (output != null) {
                output.print(block);
                output.endLine();
            }
        }
        // Clearing both lists leaves the writer ready for the next tag.
        begin();
    }
}

/*
 * Loop scanner over SlotEntry items, bound to a report context.
 */
package app.tree;

/** The slots that a loop tag of a template runs over. */
public class SlotWriter extends LoopScanner<SlotEntry> {

    public SlotWriter(ReportContext context) {
        super(context, SlotEntry.class);
    }
}

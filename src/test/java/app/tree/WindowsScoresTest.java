/*
 * Checks the value dialog's chart and the two scorers against values from the shared candidates
 * fixture. The dialog gives one series per node with that node's value for the ALL column. The
 * value scorer gives the item's total across both nodes, and the range scorer gives a single best
 * value.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The value dialog charts one bar per node and chosen column from the session's Planner; the
 * scorers chart one bar per item and column, the value scorer with totals, the range scorer with the best rate.
 */
class WindowsScoresTest {

    @Test
    void valueDialogAndScorersChartThePlannersSums() throws Exception {
        EngineCandidatesTest.Candidates c = EngineCandidatesTest.candidates("windows.scores");

        Chart nodes = new ValueDialog(c.session()).buildTable(List.of(c.first(), c.second()), List.of(Column.ALL));
        assertEquals(2, nodes.getSeries().size());
        DataSeries2 bars = nodes.getDataset().get(0);
        assertEquals(1.0, bars.getValue(0), 1e-9);
        assertEquals(0.3, bars.getValue(1), 1e-9);
        assertTrue(nodes.getBounds().size() > 0);

        Chart totals = new ValueScorer(c.session()).score(List.of(c.item()), List.of(Column.ALL));
        assertEquals(1, totals.getDataset().size());
        // 1.3 is the sum of the two node bars above: 1.0 plus 0.3.
        assertEquals(1.3, totals.getDataset().get(0).getValue(0), 1e-9);
        Chart best = new RangeScorer(c.session()).score(List.of(c.item()), List.of(Column.ALL));
        assertEquals(0.5, best.getDataset().get(0).getValue(0), 1e-9);
    }
}

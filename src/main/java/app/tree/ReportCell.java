/*
 * Builds one report row as text for a node: an indented name, a level label, a score or rank
 * value, and one formatted cell per phase column. fieldOf reads these fields by position, so a
 * table can ask for column i. The first three indexes are fixed, and the rest map onto the phases
 * in model order.
 */
package app.tree;

import java.util.List;

class ReportCell {

    private final String prefix;
    private String label;
    private final String value;
    private final String[] cells;
    final ReportBuilder3 owner;

    ReportCell(ReportBuilder3 context, int level, Node2 node, Evaluator evaluator) {
        owner = context;

        StringBuilder builder = new StringBuilder();

        // The node's depth is shown by repeating the emitter's name 3 once per level before the
        // node text.
        for (int i = 0; i < level; i++) {
            builder.append(context.emitter.nameOf(3));
        }

        builder.append(node.toString());
        prefix = builder.toString();
        label = "";

        if (node instanceof MapNode) {
            MapNode m = (MapNode)node;
            label = m.getLevelName();
        }

        // In ALL mode a missing score shows as an empty string. In other modes the node's key in
        // the rank map is shown.
        if (ReportBuilder3.getMode(context) == DisplayMode.ALL) {
            Score score = evaluator.scoreOf(node);
            value = (score == null) ? "" : String.valueOf(score);
        } else {
            value = String.valueOf(ReportBuilder3.getRankMap(context).findKeyFor(node));
        }

        List<Column> columns = context.model.getPhases();
        cells = new String[columns.size()];

        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            cells[i] = formatCell(node, evaluator, column);
        }
    }

    private String formatCell(Node2 node, Evaluator evaluator, Column column) {
        Item item = node.getGroup();
        MapNode feature = node.getFeature();

        String SEE = owner.emitter.nameOf(1);
        // The evaluator is refreshed before every cell, so each column is computed from current
        // state.
        evaluator.refresh();

        if (ReportBuilder3.phase(owner) == MaturityLevel.MATURITY_A) {
            if (item != null) {
                Cell3 cell = evaluator.getContext().cellFor(item, column);
                return Cell3.format(ReportBuilder3.phase(owner), cell);
            }

            if (feature != null) {
                Cell4 cell4 = feature.evaluate(evaluator, column);
                return Cell4.format(ReportBuilder3.phase(owner), cell4);
            }

            return SEE;
        } else if (ReportBuilder3.phase(owner) == MaturityLevel.MATURITY) {
            if (item != null) {
                Cell3 cell3 = evaluator.getContext().cellFor(item, column);
                return cell3.value();
            }

            if (feature != null) {
                // Only the MATURITY phase checks isSee. In MATURITY_A a feature is always
                // evaluated.
                if (feature.isSee()) {
                    return SEE;
                }

                Cell4 cell4 = feature.evaluate(evaluator, column);
                return Cell4.format(ReportBuilder3.phase(owner), cell4);
            }

            return SEE;
        } else {
            return String.valueOf(evaluator.scoreOf(node));
        }
    }

    private String fieldAt(int index) {
        switch (index) {
            case 0: return prefix;
            case 1: return label;
            case 2: return value;
            default:
                // Index 3 maps to the first phase cell, so index 4 reads cells[1]. Indexes past
                // the last phase throw.
                return cells[index - 3];
        }
    }

    static String fieldOf(ReportCell row, int index) {
        return row.fieldAt(index);
    }

}

/*
 * Lets increase and decrease keys step the stored state of the table's selected cell up or down by
 * one level. keyPressed turns the key into a step of +1 or -1. moveSelection then resolves the
 * selected row and column to an Asset and a NamedItem, reads their Effect from the shared states,
 * applies the step using the current mode, stores the result, refreshes the table and selects the
 * cell again.
 */
package app.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Allow using keys to step the state of the selected cell.
 */
class ArrowKeyListener extends KeyAdapter {

    private ArrowKeyListener(ActionArrays table) {
        super();
        this.table = table;
    }

    final ActionArrays table;

    /**
     * The marker argument is ignored; this only forwards to the private constructor.
     */
    ArrowKeyListener(ActionArrays table, ConstructorMarker marker) {
        this(table);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        Messages[] h = ActionArrays.getMessages();
        if (KeyChecks.isIncrease(e)) {
            moveSelection(1);
            if (h == null) {
                return;
            }
        }

        if (KeyChecks.isDecrease(e)) {
            moveSelection(-1);
        }
    }

    private void moveSelection(int inc) {
        try {
            int row = ActionArrays.getTable(this.table).getSelectedRow();
            int column = ActionArrays.getTable(this.table).getSelectedColumn();

            RowEntry rowEntry = ActionArrays.getTableModel(this.table).getRowEntry(row);
            // An unmapped row, an empty row value or an unmapped column ends the step silently,
            // with nothing changed.
            if (rowEntry == null) {
                return;
            }

            Asset rowObj = (Asset) rowEntry.getValue();
            if (rowObj == null) {
                return;
            }

            NamedItem columnEntry = ActionArrays.getTableModel(this.table).getColumnEntry(column);
            if (columnEntry == null) {
                return;
            }

            Effect state = ActionArrays.getStates(this.table).get(rowObj, columnEntry);
            // A cell with no stored state starts from Effect.NONE, so the first key press on it
            // steps from that level.
            if (state == null) {
                state = Effect.NONE;
            }
            state = state.withLevel(ActionArrays.getMode(this.table), inc);
            ActionArrays.getStates(this.table).set(rowObj, columnEntry, state);
            table.refresh();

            // Selects the edited row and column again after the refresh.
            ActionArrays.getTable(this.table).changeSelection(row, column, false, false);

        } catch (Exception x) {
            // Failures are logged and not rethrown, so a failed step never escapes the key
            // handler.
            Logger.error(x);
        }
    }
}

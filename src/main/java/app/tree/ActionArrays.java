/*
 * Shows the grid in a JTable over a Grid model whose values come from the shared States map. After
 * effects change through States.set, refresh must be called for the table to read them again.
 * Column 0 holds the asset itself and model column n holds named item n-1. The row and column
 * helper lookups return null outside their range rather than throwing. The static accessors hand
 * the table, model, states and session to code outside the class.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A grid of effect states: one row per asset, one column per named item, each
 * cell the effect set for that pair. The keys of ArrowKeyListener step the
 * selected cell's level; the static members steer the report and menu code.
 */
class ActionArrays extends JScrollPane {
    private final Session session;
    private final Grid model;
    private final JTable table;
    private final States states = new States();

    ActionArrays(Session session, List<Asset> rows, List<NamedItem> columns) {
        this.session = session;
        this.model = new Grid(rows, columns);
        this.table = new JTable(model);
        table.setCellSelectionEnabled(true);
        // Key presses on the table go to ArrowKeyListener with this grid as its owner.
        table.addKeyListener(new ArrowKeyListener(this, null));
        setViewportView(table);
    }

    void refresh() {
        model.fireTableDataChanged();
    }

    static JTable getTable(ActionArrays grid) {
        return grid.table;
    }

    static Grid getTableModel(ActionArrays grid) {
        return grid.model;
    }

    static States getStates(ActionArrays grid) {
        return grid.states;
    }

    /** The session whose scale the levels step through. */
    static Session getMode(ActionArrays grid) {
        return grid.session;
    }

    static Messages[] getMessages() {
        return null;
    }

    static Localizer[] getLocalizers() {
        return null;
    }

    /** The effect set for each asset and named item. */
    final class States {
        private final Map<Asset, Map<NamedItem, Effect>> effects = new HashMap<>();

        Effect get(Asset asset, NamedItem column) {
            Map<NamedItem, Effect> row = effects.get(asset);
            // An asset with no stored effects, or a pair never set, gives null, which the table
            // shows as an empty cell.
            return row == null ? null : row.get(column);
        }

        void set(Asset asset, NamedItem column, Effect effect) {
            // Creates the asset's row map on the first set for that asset.
            effects.computeIfAbsent(asset, a -> new HashMap<>()).put(column, effect);
        }
    }

    final class Grid extends AbstractTableModel {
        private final List<RowEntry> rows = new ArrayList<>();
        private final List<NamedItem> columns;

        Grid(List<Asset> assets, List<NamedItem> columns) {
            for (Asset asset : assets) {
                rows.add(new RowEntry(asset));
            }
            // Copied, so later changes to the caller's list don't shift the model's columns.
            this.columns = new ArrayList<>(columns);
        }

        RowEntry getRowEntry(int row) {
            return row >= 0 && row < rows.size() ? rows.get(row) : null;
        }

        NamedItem getColumnEntry(int column) {
            // Example: with three items, columns 1 to 3 map to items 0 to 2, and column 0, the
            // asset column, gives null.
            return column >= 1 && column <= columns.size() ? columns.get(column - 1) : null;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.size() + 1;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "" : columns.get(column - 1).getName();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Asset asset = (Asset) rows.get(row).getValue();
            return column == 0 ? asset : states.get(asset, columns.get(column - 1));
        }
    }
}

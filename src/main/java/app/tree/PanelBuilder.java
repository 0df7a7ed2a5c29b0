/*
 * Places components into a GridBagLayout panel from left to right, moving to a new row when the
 * column count is reached. The spacing in effect when a component is added becomes its inset on
 * all four sides. build returns the same panel every time.
 */
package app.tree;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lays out labels and fields in a grid, row by row.
 */
class PanelBuilder {
    private final JPanel panel = new JPanel(new GridBagLayout());
    private final int columns;
    private int spacing;
    private int row;
    private int column;

    /** A builder for rows of the given number of cells; the row count only sizes the first guess. */
    PanelBuilder(int columns, int rows) {
        // A count below 1 becomes 1; the rows argument is not stored.
        this.columns = Math.max(1, columns);
    }

    void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    void addLabel(String text, int alignment) {
        add(new JLabel(text, alignment));
    }

    /** Adds a component in the next cell of the current row. */
    void add(Component component) {
        // Moves to the next row on its own, so callers call nextRow only to end a row early.
        if (column >= columns)
            nextRow();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column++;
        c.gridy = row;
        c.insets = new Insets(spacing, spacing, spacing, spacing);
        c.fill = GridBagConstraints.HORIZONTAL;
        // column has already been incremented, so only the last cell of a full row gets horizontal
        // weight and takes the extra width; for example, with two columns the second cell
        // stretches.
        c.weightx = column == columns ? 1.0 : 0.0;
        panel.add(component, c);
    }

    void nextRow() {
        row++;
        column = 0;
    }

    JPanel build() {
        return panel;
    }
}

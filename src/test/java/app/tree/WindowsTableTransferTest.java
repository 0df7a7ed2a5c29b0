package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The copy and paste actions carry a contiguous block of table cells through TableTransfer;
 * pasted on one cell the block spreads from there, pasted on a block of its own size it fills it.
 */
class WindowsTableTransferTest {

    @Test
    void copiesABlockAndPastesItFromOneCellOrOntoABlock() {
        DefaultTableModel model = new DefaultTableModel(5, 5);
        for (int r = 0; r < 5; r++) {
            for (int c = 0; c < 5; c++) {
                model.setValueAt(r + ":" + c, r, c);
            }
        }
        JTable table = new JTable(model);
        table.setCellSelectionEnabled(true);
        select(table, 1, 2, 1, 2);
        TableTransfer.copy(table);

        select(table, 3, 3, 3, 3);
        TableTransfer.paste(table);
        assertEquals("1:1", model.getValueAt(3, 3));
        assertEquals("1:2", model.getValueAt(3, 4));
        assertEquals("2:1", model.getValueAt(4, 3));
        assertEquals("2:2", model.getValueAt(4, 4));

        select(table, 2, 3, 2, 3);
        TableTransfer.paste(table);
        assertEquals("1:1", model.getValueAt(2, 2));
        assertEquals("2:2", model.getValueAt(3, 3));
        assertEquals("0:0", model.getValueAt(0, 0), "cells outside the block stay");

        // a single copied cell fills every selected cell
        select(table, 4, 4, 1, 1);
        TableTransfer.copy(table);
        select(table, 1, 2, 1, 2);
        TableTransfer.paste(table);
        assertEquals("4:1", model.getValueAt(1, 1));
        assertEquals("4:1", model.getValueAt(2, 2));

        // a block pasted on a cell at the edge is cut where the table ends
        select(table, 3, 4, 2, 3);
        TableTransfer.copy(table);
        select(table, 4, 4, 4, 4);
        TableTransfer.paste(table);
        assertEquals("2:1", model.getValueAt(4, 4));
        assertEquals("2:2", model.getValueAt(3, 3), "cells outside the pasted part stay");
    }

    private static void select(JTable table, int row0, int row1, int col0, int col1) {
        table.setRowSelectionInterval(row0, row1);
        table.setColumnSelectionInterval(col0, col1);
    }
}

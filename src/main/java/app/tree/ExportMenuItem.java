/*
 * Writes the clicked row as one tab-separated line: the item's name, then the model's value in
 * every column after nameColumn, with null written as empty text.
 */
package app.tree;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;

/** Row menu: writes the row (its item's name and values) to a text file. */
class ExportMenuItem extends RowMenuItem {

    ExportMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        if (item == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(table) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        ItemTable.Model model = table.getModel();
        // The handler's row is used directly as the model row index for getValueAt.
        int row = TablePopupHandler.getRow(handler);
        try (PrintWriter out = new PrintWriter(chooser.getSelectedFile(), "UTF-8")) {
            StringBuilder line = new StringBuilder(item.getName());
            // Columns up to nameColumn are skipped; with nameColumn 0 and four columns the line
            // holds the name and columns 1 to 3.
            for (int column = model.nameColumn + 1; column < model.getColumnCount(); column++) {
                Object value = model.getValueAt(row, column);
                line.append('\t').append(value == null ? "" : value);
            }
            out.println(line);
        } catch (IOException ex) {
            ErrorDialogs.reportError(item.getName(), ex);
        }
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Windows job 3: the score tree-table editor (as the navigator's assessment entry opens it) shows one column
 * per source after its fixed columns; its export (the toolbar's ToolbarAction) writes the sources as CSV
 * header cells (one block of values, one of editors), and its import reads such a file back; OK tells the caller.
 */
class WindowsScoreTableTest {

    @Test
    void tableHasAColumnPerSourceAndExportsThem() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        session.getSourceRegistry().addNode("tt.alpha", "k");
        session.getSourceRegistry().addNode("tt.beta", "k");
        JFrame parent = new JFrame();
        int[] result = {-1};
        TreeTableDialog[] dialog = new TreeTableDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new TreeTableDialog(session, r -> result[0] = r, parent, "tt"));
        try {
            TreeTableModel model = TreeTableDialog.getTableModel(dialog[0]);
            int columns = model.getColumnCount();
            assertEquals("tt.beta", model.getColumnName(columns - 1));
            assertEquals("tt.alpha", model.getColumnName(columns - 2));
            assertEquals(TreeTableDialog.getTree(dialog[0]).getRowCount(), model.getRowCount());

            StringWriter text = new StringWriter();
            try (PrintWriter out = new PrintWriter(text)) {
                model.exportTo(out);
            }
            String csv = text.toString();
            String header = csv.split("\\R")[1];
            assertTrue(header.endsWith(",tt.alpha,tt.beta,,,tt.alpha,tt.beta"), header);
            int rows = model.getRowCount();
            model.importFrom(new StringReader(csv), (target, column, type) -> fail("nothing to apply"));
            assertEquals(rows, model.getRowCount());
            SwingUtilities.invokeAndWait(() -> TreeTableDialog.invokeConfirm(dialog[0]));
            assertEquals(1, result[0]);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                TreeTableDialog.getFrame(dialog[0]).dispose();
                parent.dispose();
            });
        }
    }
}

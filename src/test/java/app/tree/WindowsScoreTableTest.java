/*
 * Checks that the score tree-table model, built over a tree holding two sources, adds one column
 * per source after its fixed columns, in the order the sources were registered. Its CSV export
 * writes those names twice on the second line, and importFrom reads that export back without
 * applying any cell or changing the row count.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The score tree-table editor's model (as the navigator's assessment entry opens it) shows one
 * column per source after its fixed columns; its export (the toolbar's ToolbarAction) writes the sources as CSV
 * header cells (one block of values, one of editors), and its import reads such a file back.
 */
class WindowsScoreTableTest {

    @Test
    void tableHasAColumnPerSourceAndExportsThem() throws Exception {
        Session session = new Session(null, false, null);
        session.getSourceRegistry().addNode("tt.alpha", "k");
        session.getSourceRegistry().addNode("tt.beta", "k");
        // the tree of the sources and the model that TreeTableDialog builds, without its frame
        DefaultMutableTreeNode sources = new DefaultMutableTreeNode(session);
        for (AuditDetail node : session.getSourceRegistry().getNodes()) {
            sources.add(new DefaultMutableTreeNode(node));
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        root.add(sources);
        TreeView tree = new TreeView(session, root);
        // Expands the tree so that its visible rows are the rows the model reports.
        tree.expand(1000, null, true);
        TreeTableModel model = new TreeTableModel(session, tree);
        int columns = model.getColumnCount();
        // The last two columns are the sources in the order added, so alpha sits just before beta.
        assertEquals("tt.beta", model.getColumnName(columns - 1));
        assertEquals("tt.alpha", model.getColumnName(columns - 2));
        assertEquals(tree.getRowCount(), model.getRowCount());

        StringWriter text = new StringWriter();
        try (PrintWriter out = new PrintWriter(text)) {
            model.exportTo(out);
        }
        String csv = text.toString();
        // The header cells are on the second line of the export; \\R splits on any line break.
        String header = csv.split("\\R")[1];
        // The two empty cells part the first block of source names from the second.
        assertTrue(header.endsWith(",tt.alpha,tt.beta,,,tt.alpha,tt.beta"), header);
        int rows = model.getRowCount();
        // The applier fails the test if it is ever called, so reading back an unchanged export
        // must apply nothing.
        model.importFrom(new StringReader(csv), (target, column, type) -> fail("nothing to apply"));
        assertEquals(rows, model.getRowCount());
    }
}

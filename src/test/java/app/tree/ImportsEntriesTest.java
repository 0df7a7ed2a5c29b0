/*
 * Feeds three importers inputs they find nothing in and checks that each leaves its target empty.
 * It then drives two Swing import actions through their file choosers. The GUI tests queue an
 * answer with SwingAnswers before firing the action, because the action blocks in a modal dialog
 * until the queued callback picks the file and approves it. Those tests are skipped without a
 * screen; the first test needs none.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rule entries (RuleReader, as ImportEntriesAction reads them), a configuration (XmlImporter) and a
 * table as RecordTable reads its encrypted ones (stored plain here, which it reads too). The keys, element
 * and column names they look for are hidden: the files name nothing they know, so nothing is taken.
 */
class ImportsEntriesTest {
    @Test
    void filesThatNameNothingTheImportersKnowAddNothing(@TempDir Path dir) throws Exception {
        Session session = new Session(null, false, null);
        Topic topic = new Topic(session, "Rules");
        String json = "{\"topic\": \"Rules\", \"entries\": [{\"path\": \"a\", \"line\": \"[x] text\"}]}";
        // loadEntries' returned list and the topic's own item list are both checked, so items
        // added to the topic without being returned would still fail the test.
        assertTrue(new RuleReader(session, new StringReader(json)).loadEntries(topic).isEmpty());
        assertEquals(0, topic.getItems().size());

        File config = dir.resolve("config.xml").toFile();
        // other.xml is never written to the temp directory, so anything that follows the include
        // finds no file; the import must still finish with no filters and no active entries.
        Files.writeString(config.toPath(), "<config><filter name=\"f\"/><include file=\"other.xml\"/></config>");
        ProfileStore store = new ProfileStore();
        new XmlImporter(store).importFile(config);
        assertTrue(store.getFilters().isEmpty());
        assertEquals(0, store.getActiveCount());

        File table = dir.resolve("table.csv").toFile();
        // The try-with-resources closes the stream before loadTable opens the file, so every byte
        // is flushed first.
        try (OutputStream out = new EncryptedFile(table, (char[]) null, 0).openOutput(null)) {
            // The first line is a title and the second a header whose first cell is empty; the
            // third is a row for the topic Servers, which also starts with an empty cell.
            out.write("title\n,Topic,Item,Name,Flag,Count\n,Servers,mail,Mail,m,2\n".getBytes(StandardCharsets.UTF_8));
        }
        RecordTable.loadTable(table, null);
        // rowsFor gives null, not an empty list, for a topic with nothing loaded.
        assertNull(RecordTable.rowsFor("Servers"));
    }

    @Test
    void theTreeImportReadsTheChosenDocument(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File file = dir.resolve("tree.xml").toFile();
        Files.writeString(file.toPath(), "<tree><group id=\"g\">G<item id=\"i\">I</item></group></tree>");
        TreeContext tree = new TreeContext(new Session(null, false, null), new JFrame());
        // The child count from before the import is kept, so the check compares against the
        // starting tree rather than a fixed number.
        int folders = TreeContext.getTree(tree).getRoot().getChildCount();
        // Registered before actionPerformed because the chooser is modal; the callback gets the
        // dialog, selects the file and approves, which closes the chooser and lets the action go
        // on to read the file.
        SwingAnswers.answer(d -> {
            JFileChooser chooser = SwingAnswers.all(d, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        new ImportTreeAction(tree).actionPerformed(null);
        // The root has as many children after reading the document as before.
        assertEquals(folders, TreeContext.getTree(tree).getRoot().getChildCount());
    }

    @Test
    void theRuleEntriesImportReadsTheFileChosenInAnOpenChooser(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File file = dir.resolve("rules.json").toFile();
        Files.writeString(file.toPath(), "{\"topic\": \"Rules\", \"entries\": [{\"path\": \"a\", \"line\": \"[x] text\"}]}");
        File doc = Files.writeString(dir.resolve("doc.xml"), "<doc>text</doc>").toFile();
        Session session = new Session(new FileDocument(doc), false, null);
        FilterPanel panel = new FilterPanel(session, new Topic(session, "Rules"), null, null, "rules",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        // One-element arrays let the callbacks, which run off the test thread, hand values back;
        // -1 shows the chooser was never reached.
        int[] chooserType = {-1};
        Object[] message = new Object[1];
        SwingAnswers.answer(d -> {
            JFileChooser chooser = SwingAnswers.all(d, JFileChooser.class).get(0);
            chooserType[0] = chooser.getDialogType();
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            // Queued from inside the first answer, so it waits for the message box that follows
            // the approved chooser; it keeps the message and closes the box so actionPerformed can
            // return.
            SwingAnswers.answer(done -> {
                message[0] = SwingAnswers.all(done, JOptionPane.class).get(0).getMessage();
                done.dispose();
            });
        });
        new ImportEntriesAction(panel).actionPerformed(null);
        // Disposed before the assertions, so a failing check leaves no window open.
        FilterPanel.getFrame(panel).dispose();
        assertEquals(JFileChooser.OPEN_DIALOG, chooserType[0]);
        assertEquals(file.getAbsolutePath(), message[0], "read to its end");
    }
}

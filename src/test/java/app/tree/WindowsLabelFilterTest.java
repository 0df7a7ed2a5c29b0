/*
 * Opens DealSettingsPanel for a query that asks for zones, in a session with two log entries, and
 * checks that the first listener of the panel's clear button is a LabelEditAction. Before
 * clicking, it arms SwingAnswers so that the dialog the click opens has its tree expanded, its
 * third row selected and its option pane set to OK. After the click returns, it checks that
 * exactly one entry from the log book was picked and that the button shows that entry's title.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The report options' label filter button (LabelEditAction) offers the session's entries in a
 * tree; the entry picked there becomes the report's selection and the button shows it.
 */
class WindowsLabelFilterTest {

    @Test
    void pickedEntryBecomesTheSelection() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        EntryBook book = session.getChannel(Category3.LOG);
        book.addEntry(new SlotEntry(Category3.LOG, session, "lf.one", ""));
        book.addEntry(new SlotEntry(Category3.LOG, session, "lf.two", ""));
        ReportQuery query = new ReportQuery(session, EnumSet.of(AskFlag.ASK_ZONES));
        DealSettingsPanel[] panel = new DealSettingsPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new DealSettingsPanel(session, query, new Topic(session, "lf.topic")));
        JButton button = DealSettingsPanel.getClearButton(panel[0]);
        assertTrue(button.getActionListeners()[0] instanceof LabelEditAction);

        // Armed before the click, because a modal dialog opened inside doClick holds invokeAndWait
        // until the dialog closes; the answer comes from the helper's own thread.
        SwingAnswers.answer(dialog -> {
            try {
                ItemGroupTree tree = SwingAnswers.all(dialog.getContentPane(), ItemGroupTree.class).get(0);
                // Expanding row 1 brings its children into view, so that row 2 exists and can be
                // selected.
                tree.expandRow(1);
                tree.setSelectionRow(2);
                // Setting the pane's value to OK_OPTION accepts the selected row rather than
                // cancelling.
                SwingAnswers.all(dialog.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
            } finally {
                // Disposed in finally so the modal dialog closes even if a lookup throws, which
                // lets the click return.
                dialog.dispose();
            }
        });
        SwingUtilities.invokeAndWait(button::doClick);

        // Exactly one item is selected, and it must be one of the two entries in the book.
        assertEquals(1, query.selectedItems.size());
        SlotEntry picked = query.selectedItems.iterator().next();
        assertTrue(book.getEntries().contains(picked));
        assertEquals(picked.getTitle(), button.getText());
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The filter window of a topic (as the main window's topic entry opens it) shows the view of the
 * session's first source under its item label, listing the topic's entries; the toolbar's refresh-all button
 * refreshes every view, and closing the window tells the main window. The main window's topic entry opens it on a
 * document with no assets too.
 */
class WindowsFilterPanelTest {

    @Test
    void filterWindowShowsTheFirstSourcesView() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        AuditDetail source = session.getSourceRegistry().addNode("fp.source", "k");
        ModelCacheTest.grouped(session, 1)[0].setTarget(source);
        Topic topic = new Topic(session, "fp.topic");
        MapNode entry = new MapNode(topic, "fp.entry", NodeKind.Control);
        int[] result = {-1};
        FilterPanel[] panel = new FilterPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new FilterPanel(session, topic, null, r -> result[0] = r, "fp",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        FilterPanel filter = panel[0];
        try {
            assertSame(source, FilterPanel.getCurrentItem(filter));
            Refreshable view = filter.getRefreshable();
            assertTrue(SwingUtilities.isDescendingFrom(view, FilterPanel.getFrame(filter).getContentPane()));
            assertEquals(entry, SwingAnswers.all(view, JList.class).get(0).getModel().getElementAt(0));
            JButton refreshAll = SwingAnswers.all(FilterPanel.getFrame(filter).getContentPane(), JButton.class).stream()
                    .filter(b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof RefreshAllListener)
                    .findFirst().get();
            SwingUtilities.invokeAndWait(refreshAll::doClick);

            // the title opens the tag dialog; cancelled unchanged, it closes and the view stays
            boolean[] stillOpen = {true};
            SwingAnswers.answer(d -> {
                SwingAnswers.all(d.getContentPane(), JButton.class).stream()
                        .filter(b -> b.getAction() instanceof CancelAction).findFirst().get().doClick();
                stillOpen[0] = d.isShowing();
                d.dispose();
            });
            JLabel title = FilterPanel.getTitleLabel(filter);
            SwingUtilities.invokeAndWait(() -> title.dispatchEvent(
                    new MouseEvent(title, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
            assertFalse(stillOpen[0]);
            assertSame(view, filter.getRefreshable());
        } finally {
            SwingUtilities.invokeAndWait(FilterPanel.getFrame(filter)::dispose);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, result[0]);
    }

    @Test
    void topicEntryOpensTheWindowOnADocumentWithNoAssets(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File doc = Files.write(dir.resolve("doc.xml"), "<doc>text</doc>".getBytes("UTF-8")).toFile();
        List<Frame> before = Arrays.asList(Frame.getFrames());
        MainWindow2[] window = new MainWindow2[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow2(new FileDocument(doc),
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        Topic topic = new Topic(MainWindow2.getDocument(window[0]), "fp.controls");
        new MapNode(topic, "first", NodeKind.Control);
        new MapNode(topic, "second", NodeKind.Control);
        SwingUtilities.invokeAndWait(() -> new TopicControlsAction(window[0], topic).actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> { });
        List<JFrame> topicWindows = Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f) && f.isShowing() && f instanceof JFrame)
                .map(f -> (JFrame) f).filter(f -> !SwingAnswers.all(f.getContentPane(), Refreshable.class).isEmpty()).toList();
        try {
            assertEquals(1, topicWindows.size());
            assertEquals(2, SwingAnswers.all(topicWindows.get(0).getContentPane(), JList.class).get(0).getModel().getSize());
        } finally {
            Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f)).forEach(Frame::dispose);
        }
    }
}

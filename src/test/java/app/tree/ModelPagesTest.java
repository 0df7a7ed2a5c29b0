/*
 * Checks the page set that a session returns from getCleanupTask. The set starts with one page,
 * ignores the same page added twice, finds pages by key and tracks the selected page. Each page
 * hands out one VisibilityTracker per source, and null stands for the registry root. activateAll,
 * releaseAll and refreshAll change which stored visibility an item shows. save writes each page
 * with its key, its label and its sources.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Pages — named per-source visibility views of a session, selected, activated, refreshed, released, saved. */
class ModelPagesTest {

    @Test
    void keepsNamedVisibilityViewsPerSourceAndActivatesRefreshesReleasesThem() throws Throwable {
        Session session = new Session(null, false, null);
        PageSet pages = session.getCleanupTask();
        assertEquals(1, pages.getPageCount());
        Page page = new Page(session);
        page.setNameLabel("p2", "Second");
        pages.addPage(page);
        // Adding the same page a second time leaves the count at 2: the default page plus this
        // one.
        pages.addPage(page);
        assertEquals(2, pages.getPageCount());
        assertSame(page, pages.findPage("p2"));
        assertNull(pages.findPage("none"));
        pages.selectPage(page);
        assertTrue(pages.isSelectedPage(page));
        assertSame(page, pages.getSelectedPage());

        AuditDetail source = session.getSourceRegistry().addNode("src", "k");
        // A grouped node targets the source, so the source is among the session's item sources
        // that save writes.
        ModelCacheTest.grouped(session, 1)[0].setTarget(source);
        Item item = new Item("page.item");
        VisibilityTracker cell = page.getCell(source);
        assertSame(cell, page.getCell(source));
        // Asking for null gives the same tracker as asking for the registry root.
        assertSame(page.getCell(session.getSourceRegistry().getRoot()), page.getCell(null));

        cell.setItemVisible(item, false);
        pages.activateAll();
        cell.setItemVisible(item, true);
        assertTrue(cell.isItemVisible(item));
        // releaseAll returns the item to false, the value it had when activateAll ran, and drops
        // the later true.
        pages.releaseAll();
        assertFalse(cell.isItemVisible(item));
        // refreshAll brings back the true set after activation.
        pages.refreshAll();
        assertTrue(cell.isItemVisible(item));

        String text = MarkupWriterTest.written(session, w -> pages.save(w, false));
        // each page with its key and label, and in each page every source of the session's items
        assertTrue(text.contains("p2") && text.contains("Second"), text);
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of src matches; two are expected.
        assertEquals(2, text.split("src", -1).length - 1, text);
    }
}

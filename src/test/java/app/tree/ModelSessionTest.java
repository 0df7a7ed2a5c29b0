/*
 * Checks the static Session2 state. The user, the server and a topic in the history are written to
 * a project file, then overwritten and read back from it. Entries are registered in the
 * per-category catalogues and found through them.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Session-wide state — user, server and visible plugin topics written to a project file and read back; catalogues. */
class ModelSessionTest {

    @Test
    void writesProjectFileThroughTheProviderAndReadsItBack() throws Exception {
        Topic topic = Topic.findOrCreate("model.plugin");
        Session2.setUser("alice");
        Session2.setServer("srv1");
        Session2.addToHistory(topic);
        // The topic placed in the history is among the visible items, and its name must appear in
        // the written file.
        assertTrue(Session2.getVisibleItems().contains(topic));

        Path dir = Files.createTempDirectory("model");
        File file = dir.resolve("project_en.xml").toFile();
        Session2.writeFile(file, null);
        assertTrue(Files.readString(file.toPath()).contains("model.plugin"));
        // User and server are overwritten before reading, so the assertions that follow pass only
        // if readFile restores the file's values.
        Session2.setUser("other");
        Session2.setServer("other");

        Session2.readFile(file, null);
        assertEquals("alice", Session2.getUser());
        assertEquals("srv1", Session2.getServer());
        // the base name drops the language tag
        assertEquals("project.xml", Session2.getBaseName());

        // entries are found through the root and the per-category catalogues
        Item entry = new Item("model.entry");
        Session2.getCatalogFor(Category3.LOG).register("model.entry", entry);
        assertSame(Session2.getLogCatalog(), Session2.getCatalogFor(Category3.LOG));
        // Spaces around the name are ignored in the lookup, and an unknown name gives null.
        assertSame(entry, Session2.findEntry(" model.entry "));
        assertNull(Session2.findEntry("model.none"));
    }
}

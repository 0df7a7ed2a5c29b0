package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Documents opened go to the front of RecentItems (as MainWindow2.openSource calls touch),
 * once each, with their folders, of which 8 are kept.
 */
class DocsRecentItemsTest {

    @Test
    void touchMovesToFrontAndKeepsEightFolders(@TempDir Path dir) throws Exception {
        RecentItems.getRecent();
        FileDocument[] docs = new FileDocument[10];
        for (int i = 0; i < docs.length; i++) {
            File folder = dir.resolve("f" + i).toFile();
            assertTrue(folder.mkdir());
            docs[i] = new FileDocument(new File(folder, "doc.xml"));
            RecentItems.touch(docs[i]);
        }
        RecentItems.touch(docs[0]);

        List<?> recent = RecentItems.getRecent();
        assertEquals(docs[0].toString(), recent.get(0).toString());
        assertEquals(docs[9].toString(), recent.get(1).toString());
        assertEquals(1, recent.stream().filter(e -> e.toString().equals(docs[0].toString())).count());
        List<?> folders = recent.subList(recent.size() - 8, recent.size());
        assertEquals(dir.resolve("f0").toFile(), folders.get(0));
        assertEquals(dir.resolve("f9").toFile(), folders.get(1));
        assertFalse(recent.contains(dir.resolve("f1").toFile()), "only 8 folders kept");
    }
}

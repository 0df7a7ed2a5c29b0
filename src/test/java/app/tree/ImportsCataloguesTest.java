package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: catalogues and registries loaded from a library file, and a session's rules and assessment
 * state read back. Their element names are hidden: a library names no section, and nothing is added.
 */
class ImportsCataloguesTest {
    @Test
    void aLibraryThatNamesNoSectionLoadsEmptyCatalogues(@TempDir Path dir) throws Exception {
        File file = dir.resolve("library.xml").toFile();
        Files.writeString(file.toPath(), "<library><lookup name=\"a\"/><skill name=\"b\"><skill name=\"c\"/></skill><item>d</item></library>");
        Node root = ConfigLoader.loadFile(file);
        ConfigRegistry.load(file);
        ItemLoader.loadFile(file);
        LookupRegistry.load(root, null);
        LookupRegistry.loadAll(root);
        SkillRegistry.load(root, null);
        assertEquals(0, LookupRegistry.size());
        assertTrue(SkillRegistry.getRoots().isEmpty());

        Session session = new Session(null, false, null);
        session.getRules().read(root);
        new ProfileSerializer(session).readAll(root);
        new RuleSettings().readSettings(root);
        new RuleSettings2(session);
    }
}

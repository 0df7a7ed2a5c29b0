package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A session's profiles (ProfileNode), rules (RuleStore) and assessment state (StateCache through ProfileSerializer) are
 * written with the document (ReportWriter2) and read back with it (ConfigLoader2), which also reads the
 * catalogue parts a document may hold (ItemLoader, MemberRegistry, LookupRegistry). Their element names
 * are hidden: what is written under them is not found again, and no catalogue entry is added.
 * The project that the start reads (Session2.readFile) defines the sources and hands its library files
 * to their loaders.
 */
class ImportsCataloguesTest {
    @Test
    void theDocumentWritesTheSessionsRulesAndReadsItsPartsBack(@TempDir Path dir) throws Exception {
        Session session = new Session(null, false, null);
        session.getRules().add(new Filter("imports.rule", session));
        session.getSourceRegistry().addNode("imports.source", "");
        session.getNetworkStatus().addItem(new Column("imports.column", "c", session));
        ProfileNode profile = new ProfileNode(session);
        profile.setLabel("imports.profile");
        session.getProfiles().add(profile);
        File file = dir.resolve("doc.xml").toFile();
        new FileDocument(file).saveTo(session);
        String xml = Files.readString(file.toPath());
        assertTrue(xml.indexOf("imports.source", xml.indexOf("imports.rule")) > 0, "rules, then the levels by source and column");
        assertTrue(xml.indexOf("imports.rule", xml.indexOf("imports.profile")) > 0, "the profiles before the rules");

        Files.writeString(file.toPath(), "<doc><rules><rule name=\"r\">x</rule></rules><item>d</item></doc>");
        int lookups = LookupRegistry.size();
        Session loaded = new Session(null, false, null);
        assertTrue(new FileDocument(file).load(loaded, false, null));
        assertTrue(loaded.getRules().getDefaultItems().isEmpty());
        assertEquals(lookups, LookupRegistry.size());
    }

    /** Writes a project file with the given properties. */
    static File project(Path dir, String... entries) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < entries.length; i += 2) props.setProperty(entries[i], entries[i + 1]);
        File file = dir.resolve("project.xml").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            props.storeToXML(out, null, "UTF-8");
        }
        return file;
    }

    @Test
    void theProjectDefinesItsSourcesAndLoadsItsLibrary(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("topic.xml"), "<library><topic name=\"t\"/></library>");
        Files.writeString(dir.resolve("book.csv"), "x");
        Session2.readFile(project(dir, "sources", "[mail] server; [files] share", "attach", "mail:none=book.csv",
                "library", "topic.xml, missing.xml"), null);
        Ability mail = Session2.getSettings().getModel().findNode("mail");
        assertEquals(dir.toFile(), Session2.getSettings().getSourceData(mail).getPath());
    }
}

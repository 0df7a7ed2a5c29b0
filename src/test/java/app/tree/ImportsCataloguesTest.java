package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: a session's rules (RuleStore) and assessment state (StateCache through ProfileSerializer) are
 * written with the document (ReportWriter2) and read back with it (ConfigLoader2), which also reads the
 * catalogue parts a document may hold (ItemLoader, MemberRegistry, LookupRegistry). Their element names
 * are hidden: what is written under them is not found again, and no catalogue entry is added.
 */
class ImportsCataloguesTest {
    @Test
    void theDocumentWritesTheSessionsRulesAndReadsItsPartsBack(@TempDir Path dir) throws Exception {
        Session session = new Session(null, false, null);
        session.getRules().add(new Filter("imports.rule", session));
        session.getSourceRegistry().addNode("imports.source", "");
        session.getNetworkStatus().addItem(new Column("imports.column", "c", session));
        File file = dir.resolve("doc.xml").toFile();
        new FileDocument(file).saveTo(session);
        String xml = Files.readString(file.toPath());
        assertTrue(xml.indexOf("imports.source", xml.indexOf("imports.rule")) > 0, "rules, then the levels by source and column");

        Files.writeString(file.toPath(), "<doc><rules><rule name=\"r\">x</rule></rules><item>d</item></doc>");
        int lookups = LookupRegistry.size();
        Session loaded = new Session(null, false, null);
        assertTrue(new FileDocument(file).load(loaded, false, null));
        assertTrue(loaded.getRules().getDefaultItems().isEmpty());
        assertEquals(lookups, LookupRegistry.size());
    }
}

package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Link files (ManifestLoader, LinkReader), rule files (RuleFileParser, RuleFileParser2), block
 * documents (SectionParser over a workbook read by DocumentReader), each listed in the project that the
 * start reads. The manifest's element names, link markers and rule keywords are hidden: no link or rule
 * is taken, and each rule-set entry is logged as unknown. A listed file that is missing is reported, whatever its list.
 */
class ImportsFilesTest {
    @Test
    void linkFilesAndWorkbooksAreRead(@TempDir Path dir) throws Throwable {
        File links = dir.resolve("links.txt").toFile();
        Files.writeString(links.toPath(), "mail -> backup\n\n  server => mail\n");
        LinkReader reader = LinkReader.readFile(links);
        assertNotNull(reader);
        assertEquals("", reader.getSource());
        assertNull(LinkReader.readFile(dir.resolve("none.txt").toFile()));

        Files.writeString(dir.resolve("manifest.xml"), "<manifest><entry><link><name>a</name><file>links.txt</file></link></entry></manifest>");
        Files.writeString(dir.resolve("rules.txt"), "version 3;\ngroup g\ntopic t\nrule a\n  b; class c d;\n");

        File book = dir.resolve("book.xlsx").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            zip.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
            zip.write(("<sst><si><t>ability</t></si><si><t>account</t></si><si><t>Backup</t></si></sst>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            zip.write(("<worksheet><sheetData><row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c></row>"
                    + "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>2</v></c><c r=\"B2\" t=\"s\"><v>2</v></c></row>"
                    + "<row r=\"4\"><c r=\"AB4\" t=\"inlineStr\"><is><r><t>No</t></r><r><t>te</t></r></is></c></row></sheetData></worksheet>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        DocumentReader document = DocumentReader.read(book);
        assertEquals(1, document.getBlocks().size());
        Iterator<Row> rows = document.getBlocks().get(0).rowIterator();
        assertEquals("account", rows.next().getCell(1));
        rows.next();
        assertEquals(0, rows.next().size());
        Row last = rows.next();
        assertEquals(28, last.size());
        assertEquals("Note", last.getCell(27));
        assertFalse(rows.hasNext());
        File project = ImportsCataloguesTest.project(dir, "manifests", "manifest.xml", "rules", "rules.txt",
                "rulesets", "rules.txt", "workbooks", "book.xlsx");
        String log = InfraLogTest.printed(() -> Session2.readFile(project, null));
        assertTrue(log.contains("class c d;"), log);
        assertEquals(0, Session2.getRenderer().getActiveCount());
    }

    @Test
    void aMissingRuleSetFileIsReportedAsAMissingLibraryFileIs(@TempDir Path dir) throws Throwable {
        assumeTrue(GraphicsEnvironment.isHeadless()); // the report goes to the console
        File project = ImportsCataloguesTest.project(dir, "library", "missing.xml", "rulesets", "missing.rules");
        String log = InfraLogTest.printed(() -> Session2.readFile(project, null));
        for (String name : new String[] {"missing.xml", "missing.rules"}) {
            assertTrue(log.contains(name + System.lineSeparator() + "java.io.FileNotFoundException: " + dir.resolve(name)), log);
        }
        Files.createFile(dir.resolve("empty.rules"));
        String empty = InfraLogTest.printed(() -> Session2.readFile(ImportsCataloguesTest.project(dir, "rulesets", "empty.rules"), null));
        assertFalse(empty.contains("empty.rules"), empty); // an empty rule set is no error
    }
}

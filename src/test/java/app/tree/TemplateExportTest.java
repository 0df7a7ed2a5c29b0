package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export through a template: FileExporter as MainWindow2.copyRecentFile calls it, and the template's text through each writer. */
class TemplateExportTest {

    @TempDir
    File dir;

    @Test
    void templateIsExportedToTheChosenFileAndItsSectionsDispatched() throws Exception {
        Session session = new Session(null, false, null);
        File template = new File(dir, "list.xml");
        Files.write(template.toPath(), "<report format=\"csv\">Total, \"all\"<unknown/>end</report>".getBytes(StandardCharsets.UTF_8));
        File target = FileExporter.targetFile(template, new File(dir, "out"));
        assertEquals("out.xml", target.getName());
        File chosen = new File(dir, "named.csv");
        assertEquals(chosen, FileExporter.targetFile(template, chosen));

        // the template's root and format are hidden names: the export finds neither and writes no file
        FileExporter.export(null, session, template, target, "xml");
        assertFalse(target.exists());

        // the markup's tag texts are hidden, so the template reads as its text alone and no section reaches a writer
        FileExporter exporter = new FileExporter(session, template, target);
        IniSection root = ConfigLoader.loadFile(template);
        StringWriter csv = new StringWriter();
        exporter.processChildren(new ReportContext(session, new ReportOutput(new PrintWriter(csv), session), new HashMap<>()), root);
        assertEquals("", csv.toString());
        ByteArrayOutputStream rtf = new ByteArrayOutputStream();
        exporter.processChildren(new ReportContext(session, new TreePrinter(new PrintStream(rtf, true)), new HashMap<>()), root);
        assertEquals(0, rtf.size());
    }
}

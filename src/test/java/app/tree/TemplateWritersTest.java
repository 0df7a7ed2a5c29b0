/*
 * Runs ItemReporter.report for one asset that a rule in a group targets, and checks the rows it
 * writes. section builds the two-level context a template section receives: a top context with a
 * ReportOutput over a StringWriter, and a section context nested under it.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The writers a template's sections call, each given the section's context as TemplateProcessor hands it on. */
class TemplateWritersTest {

    /**
     * Returns only the nested context; the top context is reachable through it, and both write
     * into out.
     */
    private static ReportContext section(Session session, StringWriter out) throws Exception {
        ReportContext top = new ReportContext(session, new ReportOutput(new PrintWriter(out), session), new HashMap<>());
        return new ReportContext(top, new IniSection("section"));
    }

    @Test
    void itemReporterWritesEachAssetWithItsLevel() throws Exception {
        Session session = new Session(null, false, null);
        AuditDetail mail = session.getSourceRegistry().addNode("Mail", "");
        Cache cache = session.getTaskQueue();
        Folder folder = new Folder(cache, "Checks", "Checks");
        cache.addGroup(folder);
        // The empty rule targets the asset and is filed under a group of the session's task queue;
        // this is what places the asset in the session's checks.
        TreeNode3 rule = TreeNode3.createEmpty(session);
        rule.setTarget(mail);
        cache.addItemToGroup(folder, rule);
        StringWriter out = new StringWriter();
        ItemReporter.report(section(session, out));
        // the asset as a heading row, then its level in an indented field
        String[] rows = out.toString().split("\\R");
        assertEquals("Mail", rows[0]);
        // Leading commas are stripped before the comparison, so any number of empty leading fields
        // is accepted; the next line requires at least one.
        assertEquals(mail.getLevel().toString(), rows[1].replaceFirst("^,+", ""));
        assertTrue(rows[1].startsWith(","), rows[1]);
    }
}

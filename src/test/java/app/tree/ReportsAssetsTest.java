package app.tree;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/** Assets report: ReportWriter7's writing steps, with the settings its dialog would build. */
class ReportsAssetsTest {

    @Test
    void writesTheAssetTableGroupsAndNodeDetails() throws Exception {
        assumeTrue(java.awt.GraphicsEnvironment.isHeadless()); // the entry's settings dialog must not block
        Session session = new Session(null, false, null);
        // the entry's own call: its modal settings dialog fails headless, and the report stops
        ReportWriter7 report = new ReportWriter7(session, null);
        AuditDetail server = session.getSourceRegistry().addNode("Mail server", "");
        Cache cache = session.getTaskQueue();
        Folder group = new Folder(cache, "Backups", "Backups");
        cache.addGroup(group);
        TreeNode3 rule = TreeNode3.createEmpty(session);
        rule.setNodeName("Nightly copy");
        rule.setTarget(server);
        cache.addItemToGroup(group, rule);

        StringWriter buf = new StringWriter();
        report.model = new ReportQuery(session, EnumSet.of(AskFlag.ASK_PLANES, AskFlag.ASK_ASSETS,
                AskFlag.ASK_BYPLANE, AskFlag.ASK_DIMENSIONS));
        report.emitter = new HtmlOutput(new PrintWriter(buf));
        report.generateDocument();
        String out = buf.toString();
        assertTrue(out.contains("Mail server"), out);
        assertTrue(out.contains("Nightly copy"), out);
        assertTrue(out.trim().endsWith("}"));
    }
}

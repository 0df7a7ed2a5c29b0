package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

/** Node-tree, item-visibility and plain-table reports, driven through their writing steps with the dialog's settings. */
class ReportsTreeReportsTest {

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void call(Object target, String name) throws Exception {
        Method m = target.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(target);
    }

    private static Session session() throws Exception {
        assumeTrue(java.awt.GraphicsEnvironment.isHeadless()); // the reports' settings dialog must not block
        return new Session(null, false, null);
    }

    private static StringWriter prepare(DialogUtil report, Session session, AskFlag... flags) throws Exception {
        StringWriter buf = new StringWriter();
        report.model = new ReportQuery(session, EnumSet.of(AskFlag.ASK_PLANES, flags));
        report.emitter = new HtmlOutput(new PrintWriter(buf));
        report.expander = new VariableExpander(session, new DealSettingsPanel(session, report.model, null), report.helper);
        return buf;
    }

    @Test
    void visibilityTreeReportWritesEachAssetsSection() throws Exception {
        Session session = session();
        ReportWriter8 report = new ReportWriter8(session, null);
        session.getSourceRegistry().addNode("Archive", "");
        StringWriter buf = prepare(report, session, AskFlag.ASK_PHASES);
        set(report, "primaryTable", new SectionPrinter(report.emitter, session, report.model));
        set(report, "secondaryTable", new RowPrinter(report.emitter, session, report.model));
        call(report, "writeTree");
        assertTrue(buf.toString().contains("Archive"), buf.toString());
        assertTrue(buf.toString().trim().endsWith("}"));
    }

    @Test
    void nodeTreeReportWritesAssetsAndTheSelectedTopic() throws Exception {
        Session session = session();
        Topic topic = new Topic(session, "Controls");
        NodeTreeReport report = new NodeTreeReport(session, topic, new HashSet<>(), null);
        session.getSourceRegistry().addNode("Front desk", "");
        StringWriter buf = prepare(report, session, AskFlag.ASK_SOURCES, AskFlag.ASK_SELECTION);
        set(report, "firstWriter", new SectionPrinter(report.emitter, session, report.model));
        set(report, "secondWriter", new RowPrinter(report.emitter, session, report.model));
        call(report, "writeReport");
        assertTrue(buf.toString().contains("Front desk"), buf.toString());
        assertTrue(buf.toString().trim().endsWith("}"));
    }

    @Test
    void plainTableDumpWritesItsTwoHeaderRows() throws Exception {
        Session session = session();
        StringWriter buf = new StringWriter();
        new PlainReportWriter(session, new PrintWriter(buf, true)).writeTable(new java.util.ArrayList<>());
        String[] rows = buf.toString().split("\\R");
        assertEquals(2, rows.length, buf.toString());
        for (String row : rows) {
            assertEquals(4, row.chars().filter(c -> c == ',').count(), row);
        }
    }

    @Test
    void relationSummaryWritesAnObjectPerPhase() throws Exception {
        Session session = session();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        TagWriter out = new TagWriter(bytes, "UTF-8", session);
        ReportExporter.writeSummary(out, session, new java.util.ArrayList<>(), null);
        out.close();
        String xml = bytes.toString("UTF-8");
        long opened = xml.chars().filter(c -> c == '<').count();
        // the document and an object per phase: all phases, then each column
        assertEquals(2 + session.getNetworkStatus().getColumns().size(), opened, xml);
    }

    @Test
    void sourceStatisticsGoToAnXmlFile() throws Exception {
        Session session = session();
        AuditDetail shop = session.getSourceRegistry().addNode("Shop", "");
        Group group = new Group(session.getSourceRegistry(), null);
        group.setMember(shop, true);
        Cache cache = session.getTaskQueue();
        Folder folder = new Folder(cache, "Checks", "Checks");
        cache.addGroup(folder);
        TreeNode3 rule = TreeNode3.createEmpty(session);
        rule.setNodeName("Firewall review");
        rule.setTarget(shop);
        cache.addItemToGroup(folder, rule);
        java.lang.reflect.Constructor<ReportExporter2> make = ReportExporter2.class.getDeclaredConstructor(Session.class);
        make.setAccessible(true);
        ReportExporter2 exporter = make.newInstance(session);
        String selected = writeStatistics(exporter, group);
        String none = writeStatistics(exporter, new Group(session.getSourceRegistry(), null));
        // the selected source's rule gets a record of its own
        long records = selected.chars().filter(c -> c == '<').count() - none.chars().filter(c -> c == '<').count();
        assertEquals(1, records, selected);
    }

    private static String writeStatistics(ReportExporter2 exporter, Group group) throws Exception {
        java.io.File file = java.io.File.createTempFile("stats", ".xml");
        file.deleteOnExit();
        Method write = ReportExporter2.class.getDeclaredMethod("writeFile", java.io.File.class, Group.class);
        write.setAccessible(true);
        write.invoke(exporter, file, group);
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }
}

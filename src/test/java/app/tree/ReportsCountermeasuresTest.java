package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/** Countermeasures (gap) report: ReportBuilder3's writing steps, set up as its constructor does after the dialog. */
class ReportsCountermeasuresTest {

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = ReportBuilder3.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static String run(Session session, ReportBuilder3 report) throws Exception {
        StringWriter buf = new StringWriter();
        report.model = new ReportQuery(session, EnumSet.of(AskFlag.ASK_SOURCES, AskFlag.ASK_PLANES,
                AskFlag.ASK_PHASES, AskFlag.ASK_EXTRA, AskFlag.ASK_PHASE));
        report.emitter = new HtmlWriter(new PrintWriter(buf));
        report.expander = new VariableExpander(session, new DealSettingsPanel(session, report.model, null), report.helper);
        set(report, "sectionPrinter", new SectionPrinter(report.emitter, session, report.model));
        set(report, "rowPrinter", new RowPrinter(report.emitter, session, report.model));
        set(report, "footerPrinter", new FooterPrinter(report.emitter, session, report.model));
        report.writeReport();
        return buf.toString();
    }

    @Test
    void writesASectionPerAssetInEachMode() throws Exception {
        assumeTrue(java.awt.GraphicsEnvironment.isHeadless()); // the entry's settings dialog must not block
        Session session = new Session(null, false, null);
        // the entry's own calls: their modal settings dialog fails headless, and the reports stop
        java.util.Map<DisplayMode, ReportBuilder3> reports = new java.util.EnumMap<>(DisplayMode.class);
        for (DisplayMode mode : DisplayMode.values()) {
            reports.put(mode, new ReportBuilder3(session, mode, null));
        }
        session.getSourceRegistry().addNode("Web shop", "");
        session.getSourceRegistry().addNode("Payroll", "");
        for (DisplayMode mode : DisplayMode.values()) {
            String out = run(session, reports.get(mode));
            assertTrue(out.contains("Web shop") && out.contains("Payroll"), mode + out);
        }
    }

    @Test
    void gapIsMeasuredAgainstTheChosenLevelOrTheTargetByMode() throws Exception {
        assumeTrue(java.awt.GraphicsEnvironment.isHeadless()); // the entry's settings dialog must not block
        Session session = new Session(null, false, null);
        java.lang.reflect.Method gap = ReportBuilder3.class.getDeclaredMethod("scoreDelta", ApiLevel.class, ApiLevel.class);
        gap.setAccessible(true);
        ReportBuilder3 belowLevel = new ReportBuilder3(session, DisplayMode.BELOW_LX, null);
        set(belowLevel, "baseScore", ApiLevel.L3);
        assertEquals(80, gap.invoke(belowLevel, ApiLevel.L1, null));
        assertEquals(0, gap.invoke(belowLevel, ApiLevel.L3, null));
        ReportBuilder3 belowTarget = new ReportBuilder3(session, DisplayMode.BELOW_TARGET, null);
        assertEquals(45, gap.invoke(belowTarget, ApiLevel.L2, ApiLevel.L4));
        assertEquals(0, gap.invoke(new ReportBuilder3(session, DisplayMode.ALL, null), ApiLevel.L0, ApiLevel.L5));
    }
}

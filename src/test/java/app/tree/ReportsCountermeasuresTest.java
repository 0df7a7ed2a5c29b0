/*
 * Runs the detailed report from a window and counts how often the catalogue item appears. It also
 * checks ReportBuilder3's private scoreDelta through reflection for each display mode. The set
 * helper writes a private field of ReportBuilder3, so the base level can be fixed without the
 * settings dialog.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Countermeasures (gap) report, started from the navigator's detailed report entry, and the gap it measures by mode. */
class ReportsCountermeasuresTest {

    @TempDir
    File dir;

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on ReportBuilder3 itself, not inherited
        // ones.
        Field f = ReportBuilder3.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    void detailedReportEntryWritesASectionPerAsset() throws Exception {
        String out = ReportsAssetsTest.runFromWindow(dir, window -> {
            ReportsTreeReportsTest.catalogueItem(MainWindow2.getDocument(window), "Firewall");
            MainWindow2.getDocument(window).getSourceRegistry().addNode("Web shop", "");
            MainWindow2.getDocument(window).getSourceRegistry().addNode("Payroll", "");
            return () -> new DetailedReportAction(window).actionPerformed(null);
        }, 3, "gaps.html");
        assertTrue(out.contains("Web shop") && out.contains("Payroll"), out);
        // the catalogue's item in each asset's section, the document's root's and the two assets'
        assertEquals(3, out.split("Firewall", -1).length - 1, out);
    }

    @Test
    void gapIsMeasuredAgainstTheChosenLevelOrTheTargetByMode() throws Exception {
        assumeTrue(java.awt.GraphicsEnvironment.isHeadless()); // the entry's settings dialog must not block
        Session session = new Session(null, false, null);
        // scoreDelta is reached by reflection with two ApiLevel parameters; in BELOW_LX mode the
        // second one is passed as null.
        java.lang.reflect.Method gap = ReportBuilder3.class.getDeclaredMethod("scoreDelta", ApiLevel.class, ApiLevel.class);
        gap.setAccessible(true);
        ReportBuilder3 belowLevel = new ReportBuilder3(session, DisplayMode.BELOW_LX, null);
        set(belowLevel, "baseScore", ApiLevel.L3);
        // With baseScore fixed at L3, L1 gives 80 and L3 itself gives 0.
        assertEquals(80, gap.invoke(belowLevel, ApiLevel.L1, null));
        assertEquals(0, gap.invoke(belowLevel, ApiLevel.L3, null));
        ReportBuilder3 belowTarget = new ReportBuilder3(session, DisplayMode.BELOW_TARGET, null);
        // In BELOW_TARGET mode the second level counts: L2 against L4 gives 45.
        assertEquals(45, gap.invoke(belowTarget, ApiLevel.L2, ApiLevel.L4));
        // ALL mode gives 0 even for L0 against L5.
        assertEquals(0, gap.invoke(new ReportBuilder3(session, DisplayMode.ALL, null), ApiLevel.L0, ApiLevel.L5));
    }
}

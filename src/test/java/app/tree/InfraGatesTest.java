/*
 * Exercises the static RegionGate list of allowed dotted names, and FeatureFlags built over an
 * empty report section. RegionGate and AppEdition keep static state, so each test restores it in
 * finally, with reset or with mode 0.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InfraGatesTest {
    /** A dotted name is allowed when it or a prefix of it is on the list; unknown names and modes allow nothing. */
    @Test
    void dottedNamesFollowTheirAllowedPrefix() {
        try {
            RegionGate.applyName("unknown");
            assertEquals(0, RegionGate.getMode());
            // An empty value allows report and the names under it; off on report.hidden takes that
            // branch out again.
            RegionGate.putEntry("report", "");
            RegionGate.putEntry("report.hidden", "off");
            // report.sheet.cell is allowed through its prefix report.
            assertTrue(FeatureFlags.isAllowed("report.sheet.cell"));
            assertFalse(RegionGate.isAllowed("report.hidden.cell"));
            // reports.sheet is refused, so report only covers names that continue with a dot.
            assertFalse(RegionGate.isAllowed("reports.sheet"));
            assertFalse(RegionGate.isAllowed(null));
            assertFalse(RegionGate.isRestricted());
        } finally {
            RegionGate.reset();
        }
    }

    /** A report's section switches: a setting that is not given takes its default; highlights need a supported edition. */
    @Test
    void reportSwitchesTakeDefaultsAndHighlightFollowsTheEdition() throws Exception {
        FeatureFlags flags = new FeatureFlags(new Session(null, false, null), new IniSection("report"));
        // The section sets nothing, so every switch takes its default, in the order of the array
        // below.
        boolean[] expected = { false, true, true, false, true, false, false };
        assertArrayEquals(expected, new boolean[] { flags.isShowHidden(), flags.isAutoSave(), flags.isConfirmDelete(),
                flags.isExportEnabled(), flags.isCompactMode(), flags.isStrictMode(), flags.isPreviewEnabled() });
        try {
            // Mode 4 is trial only, and highlighting is off; mode 2 is supported, and it is on.
            AppEdition.setMode(4);
            assertFalse(flags.isHighlightEnabled());
            AppEdition.setMode(2);
            assertTrue(flags.isHighlightEnabled());
        } finally {
            AppEdition.setMode(0);
        }
    }
}

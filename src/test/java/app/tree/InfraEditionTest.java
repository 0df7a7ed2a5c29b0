/*
 * Sets each AppEdition mode from 1 to 4 and compares its four answers with a table. It then marks
 * the edition unlicensed and checks the lock answers, the version check and the icon. AppEdition's
 * state is static, so the finally block puts mode 0 back for later tests.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InfraEditionTest {
    /** Each edition mode answers the edition questions; after a failed licence check nothing is restricted. */
    @Test
    void modesAnswerEditionQuestionsAndAFailedCheckLeavesTheEditionUnlicensed() {
        try {
            // Row mode-1 holds the expected isStandard, isSupported, isTrial and isPaid: mode 2 is
            // standard, supported and paid, mode 3 answers false to all four, and mode 4 is only
            // trial.
            boolean[][] expected = { // standard, supported, trial, paid
                    { false, true, false, true }, { true, true, false, true },
                    { false, false, false, false }, { false, false, true, false } };
            for (int mode = 1; mode <= 4; mode++) {
                AppEdition.setMode(mode);
                assertArrayEquals(expected[mode - 1], new boolean[] { AppEdition.isStandard(),
                        AppEdition.isSupported(), AppEdition.isTrial(), AppEdition.isPaid() }, "mode " + mode);
            }
            AppEdition.setLicensed(false); // what the start does when the licence check fails
            assertTrue(AppEdition.isUnlocked());
            assertFalse(AppEdition.isRestricted());
            // a file naming neither edition code nor version only gives warnings
            assertDoesNotThrow(() -> AppEdition.checkVersion(new NameResolver(), "settings.xml"));
            assertNull(AppEdition.getIcon(), "the icon path is hidden: no icon");
        } finally {
            AppEdition.setMode(0);
        }
    }
}

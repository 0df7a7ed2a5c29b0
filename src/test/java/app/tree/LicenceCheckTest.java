/*
 * Runs LicenseCheck.checkLicense with the current mode code and major version and expects false.
 * It also checks that IdGenerator's id has the expected form and comes out the same on every call.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The start's check (LicenseCheck.checkLicense as Main calls it) refuses: the cache is not
 * consulted (its names are hidden), the mode's verifier runs, and with the request texts and the server
 * addresses hidden it cannot reach any server, so the program runs unlicensed. IdGenerator gives the
 * machine id the verifiers send: real and never empty (an empty one would skip the check).
 */
class LicenceCheckTest {

    @Test
    void startRunsUnlicensed() {
        boolean licensed;
        try {
            licensed = LicenseCheck.checkLicense(AppEdition.getModeCode(), Compat.getMajor(), null);
        } catch (Exception e) {
            assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(ServerSync.class.getName())
                    || f.getClassName().equals(LicenseChecker.class.getName())), e.toString());
            licensed = false;
        }
        assertFalse(licensed);
    }

    @Test
    void machineIdIsRealAndStable() {
        String id = IdGenerator.generate();
        // Only lowercase hex digits, at least 16 of them.
        assertTrue(id.matches("[0-9a-f]{16,}"), id);
        // A second call gives the same id.
        assertEquals(id, IdGenerator.generate());
    }
}

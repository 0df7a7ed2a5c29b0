package app.tree;

import java.util.prefs.Preferences;

/**
 * Verifies a license key, caching successful checks in the user
 * preferences, and maps version strings to labels.
 */
public class LicenseCheck {

    /** Decoded string constants. */
    private static final String[] messages;

    // --- License verification ---

    /**
     * Verifies the license key. If the stored key matches and was verified
     * within the last 23 hours, returns true immediately without
     * re-checking. Otherwise one of two verifiers is used, chosen by a
     * setting; a setting of 0 skips verification.
     *
     * @param licenseKey key compared with the stored one and passed to the verifier
     * @param port       passed to the verifier
     * @param host       passed to the verifier
     * @return true if verification succeeded
     */
    static boolean checkLicense(String licenseKey, int port, String host) throws Exception {
        int check = RegionGate.codeForPhase();
        Preferences prefs = Preferences.userRoot();
        String prefNode = messages[11];
        Preferences node = prefNode == null ? null : prefs.node(prefNode);
        long currentTime = System.currentTimeMillis();

        // Fast path: if the key matches and was checked recently, allow
        String keyField = messages[17];
        String timeField = messages[2];
        boolean cached = node != null && keyField != null && timeField != null;
        String storedKey = cached ? node.get(keyField, "") : "";
        if (cached && storedKey.equals(licenseKey) && !Prefs.hasFlag(messages[9])) {
            long lastCheck = node.getLong(timeField, -1);
            if (lastCheck > 0 && lastCheck + 3600000L * 23 > currentTime) {
                return true;
            }
        }

        // Default verifier depends on Compat.isAtLeast(2022)
        int defaultMode = 2;
        if (Compat.isAtLeast(2022)) {
            defaultMode = 1;
        } else {
            defaultMode = 2;
        }
        String prefName = messages[3];
        int checkMethod = Prefs.resolveMode(prefName, defaultMode);

        if (checkMethod == 0) {
            // Verification disabled -- always valid
            return true;
        }

        boolean result = false;
        if (checkMethod == 1) {
            result = ServerSync.performSync(licenseKey, port, host);
            if (check != 0) {
                result = LicenseChecker.verify(licenseKey, port, host);
            }
        } else {
            result = LicenseChecker.verify(licenseKey, port, host);
        }

        // Cache successful verification
        if (result && cached) {
            node.put(keyField, licenseKey);
            node.putLong(timeField, currentTime);
        }
        return result;
    }

    // --- Release labels ---

    /**
     * Maps a version string to a label chosen by the year before its
     * first dot.
     *
     * @param sysProp version string starting with a year and a dot
     * @return release phase label, or null for null or empty input
     */
    static String releaseLabel(String sysProp) {
        if (sysProp == null || sysProp.isEmpty()) {
            return null;
        }

        int offset = sysProp.indexOf(46);
        String yearStr = sysProp.substring(0, offset);
        int year = Integer.parseInt(yearStr);

        // Map version year to phase label
        if (year < 2020) {
            return messages[15];
        }
        if (year < 2021) {
            return messages[10];
        }
        if (year < 2022) {
            return messages[12];
        }
        if (year < 2023) {
            return messages[0];
        }
        if (year < 2024) {
            return messages[14];
        }
        if (year < 2025) {
            return messages[5];
        }
        if (year < 2026) {
            return messages[1];
        }
        if (year < 2027) {
            return messages[16];
        }
        if (year < 2028) {
            return messages[8];
        }
        return messages[6];
    }

    /** Logs the given label when the flag {@code messages[4]} is set. */
    static void logInfo(String phaseLabel) {
        String[] labels = messages;
        String featureCheck = labels[4];
        boolean shouldLog = Prefs.hasFlag(featureCheck);
        if (shouldLog) {
            String msg = phaseLabel;
            if (phaseLabel == null) {
                msg = messages[13];
            }
            AppLogger.logFormatted(LogLevel.INFO, labels[7], new Object[]{msg});
        }
    }

    // --- Static initializer ---

    // Decodes the packed string table: chunks are length-prefixed and XOR-masked.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int offset = -1;
        if (packedLength == 0) messages = decoded; else
        outer:
        while (true) {
            int key = 50;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 55;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 57;
                            break;
                        case 4:
                            mask = 42;
                            break;
                        case 5:
                            mask = 8;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u000f';
                        offset = -1;
                        break;
                }
                key = 119;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
}

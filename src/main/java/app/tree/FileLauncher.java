/*
 * Resolves a lookup key and an optional program shortcut to a document, then opens it in the
 * desktop browser or through a platform browser command. tryOpen works through a chain:
 * resolveTarget (index file, two name patterns, shortcut forwarded through the index, built-in
 * alias table), then default candidates, then a reachable remote base URL with its own index, then
 * one local fallback file. State is static. baseDir is refreshed from Localizer before each
 * resolution, registry is loaded lazily and shared by the local and remote paths until reset, and
 * registryCache keeps per-directory indexes for openTarget. Every open goes through openFileWith
 * or openUri, which try Desktop.browse before openInBrowser.
 */
package app.tree;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Launches files by trying an index file in the base directory, name patterns,
 * a table of program shortcuts, the data directory, the work directory,
 * and finally web URLs.
 */
public class FileLauncher {

    /**
     * Directory that relative candidate names are resolved against. openOnce and tryOpen reassign
     * it from Localizer before resolving, so resolveTarget relies on one of them having run first.
     */
    private static File baseDir;
    /**
     * Shared key index, loaded lazily either from a file under baseDir by resolveTarget or from
     * the remote base URL by openViaUrl. Both load only when it is null, so whichever loads first
     * is kept until reset.
     */
    private static PropertiesIndex registry;

    /**
     * Per-directory indexes for openTarget, keyed by the file part exactly as given rather than by
     * its resolved path. A failed load is not stored, so it is tried again on the next call.
     */
    private static final Map<String, PropertiesIndex> registryCache = new HashMap<>();
    /**
     * Key and shortcut concatenations already checked by openOnce. Entries are never removed, and
     * reset leaves this set untouched.
     */
    private static Set<String> pendingKeys;
    /**
     * Only stored and returned here. It holds a 3-element array from class initialisation on, and
     * openOnce may replace it with a 4-element one.
     */
    private static String[] args;

    // Program shortcut table: shortcut followed by candidate file names
    private static final String[][] programAliases;

    /**
     * Interned string table with 169 slots, read by fixed index throughout the class.
     */
    private static final String[] strings;

    static {
        // Runs before anything else in the initialiser, so getArgs never returns null after class
        // loading.
        FileLauncher.setArgs(new String[3]);

        // Decodes the packed string table
        String[] decoded = new String[169];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Only the first chunk length is fixed; each later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 27;
        // Starts at -1 because each round increments offset first, which steps over the length
        // character in front of the next chunk.
        int offset = -1;
        // Each of the two parts has its own seed, 55 for the first and 75 for the second, combined
        // with the position key below.
        int seed = 55;
        boolean lastPart = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // Position modulo 7 selects one of seven keys, and each character is XORed with
                // seed ^ key. The same character value therefore gives different results at
                // different positions within a chunk.
                switch (pos % 7) {
                    case 0:
                        key = 49;
                        break;

                    case 1:
                        key = 124;
                        break;

                    case 2:
                        key = 34;
                        break;

                    case 3:
                        key = 25;
                        break;

                    case 4:
                        key = 92;
                        break;

                    case 5:
                        key = 125;
                        break;

                    default:
                        key = 67;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // While characters remain in the current part, the character at offset gives the next
            // chunk's length.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // After the second part the loop stops. After the first part it resets to the second
            // part with chunk length 22 and seed 75.
            if (lastPart)
                break;

            data = "";
            dataLength = "".length();
            chunkLength = 22;
            offset = -1;
            seed = 75;
            lastPart = true;
        }
        strings = decoded;

        // Created after the table and before any public method can run.
        pendingKeys = new HashSet<>();

        // Each row holds a shortcut at index 0, followed by one or more file names relative to
        // baseDir that resolveTarget tries in order.
        programAliases = new String[][] {
            { strings[135], strings[57] },
            { strings[19], strings[9] },
            { strings[117], strings[55] },
            { strings[24], strings[65], strings[72] },
            { strings[10], strings[67], strings[144] },
            { strings[41], strings[142], strings[11] },
            { strings[36], strings[42], strings[121] },
            { strings[168], strings[165] },
            { strings[97], strings[0], strings[153] },
            { strings[99], strings[140], strings[3] },
            { strings[22], strings[147], strings[33] },
            { strings[128], strings[60], strings[102] },
            { strings[84], strings[79], strings[107] },
            { strings[68], strings[53] },
            { strings[162], strings[1] },
            { strings[69], strings[166], strings[141] },
            { strings[125], strings[50] },
            { strings[105], strings[106] },
            { strings[160], strings[156], strings[138] },
            { strings[113], strings[5] },
            { strings[137], strings[133] },
            { strings[23], strings[38] },
            { strings[158], strings[161] },
            { strings[163], strings[77] },
            { strings[100], strings[61] },
            { strings[120], strings[108] },
            { strings[151], strings[76] },
            { strings[98], strings[70] },
            { strings[15], strings[74] },
            { strings[155], strings[85] },
            { strings[95], strings[111] },
            { strings[35], strings[139] },
            { strings[78], strings[26] },
            { strings[91], strings[157] },
            { strings[20], strings[34] },
            { strings[6], strings[81] },
            { strings[145], strings[127] },
            { strings[29], strings[30] },
            { strings[101], strings[93] },
            { strings[88], strings[59] },
            { strings[12], strings[27] },
            { strings[39], strings[92] },
            { strings[32], strings[115] },
        };

        baseDir = null;
    }

    /**
     * Clears the base directory and both index caches so the next lookup reloads them. pendingKeys
     * and args keep their contents.
     */
    public static void reset() {
        baseDir = null;
        registry = null;
        registryCache.clear();
    }

    // Internal Helpers

    private static FileRef resolveTarget(String key, String shortcut) {

        // A missing index file leaves registry null, so the file is checked again on the next
        // call. An IOException is reported and also leaves it null.
        if (registry == null) {
            try {
                File registryFile = new File(baseDir, strings[149]);
                if (registryFile.exists()) {
                    registry = PropertiesIndex.load(registryFile);
                }
            } catch (IOException e) {
                ErrorDialogs.reportException(Localizer.localize(strings[86]), e);
            }
        }

        // Try 1: registry lookup
        if (registry != null) {
            // A lookup miss falls back to a fixed default entry, so try 1 still proceeds with a
            // value.
            String registryValue = registry.lookup(key);
            if (registryValue == null)
                registryValue = strings[129];

            if (registryValue != null) {
                String filePart = registryValue;
                // Only a '#' after position 0 splits the value. "guide.html#intro" gives the file
                // "guide.html" and the label "#intro", with the '#' kept. "#intro" alone is taken
                // whole as a file name.
                int hash = registryValue.lastIndexOf('#');
                if (hash > 0)
                    filePart = registryValue.substring(0, hash);

                File regFile = new File(baseDir, filePart);
                if (regFile.exists()) {
                    if (hash > 0)
                        return new FileRef(regFile, registryValue.substring(hash));
                    return new FileRef(regFile);
                }
            }
        }

        // Try 2: first name pattern
        File virtualFile = new File(baseDir, String.format(strings[112], key));
        if (virtualFile.exists())
            return new FileRef(virtualFile);

        // Try 3: second name pattern
        File combinedFile = new File(baseDir, String.format(strings[89], key));
        if (combinedFile.exists())
            return new FileRef(combinedFile);

        // Without a shortcut, only the first three tries apply.
        if (shortcut == null)
            return null;

        // Try 4: shortcut forwarded through registry
        if (registry != null) {
            // The index maps the shortcut to a name, which is formatted into a third pattern.
            String shortcutMapping = registry.lookup(shortcut);
            if (shortcutMapping != null) {
                File fwdFile = new File(baseDir, String.format(strings[66], shortcutMapping));
                if (fwdFile.exists())
                    return new FileRef(fwdFile);
            }
        }

        // Try 5: built-in program shortcut table
        for (String[] aliasEntry : programAliases) {
            if (aliasEntry[0].equals(shortcut)) {
                for (int i = 1; i < aliasEntry.length; i++) {
                    File aliasFile = new File(baseDir, aliasEntry[i]);
                    if (aliasFile.exists())
                        return new FileRef(aliasFile);
                }
            }
        }

        return null;
    }

    /**
     * Four fixed candidates in baseDir, checked in order. openFromRegistry uses this when
     * resolveTarget finds nothing.
     */
    private static File findDefaultFile() {
        File firstCandidate = new File(baseDir, strings[62]);
        if (firstCandidate.exists()) return firstCandidate;

        File secondCandidate = new File(baseDir, strings[124]);
        if (secondCandidate.exists()) return secondCandidate;

        File thirdCandidate = new File(baseDir, strings[51]);
        if (thirdCandidate.exists()) return thirdCandidate;

        File fourthCandidate = new File(baseDir, strings[146]);
        if (fourthCandidate.exists()) return fourthCandidate;

        return null;
    }

    /**
     * Single fixed fallback that tryOpen uses after both the index path and the URL path fail.
     */
    private static File findLocalFile() {
        File localFile = new File(baseDir, strings[103]);
        if (localFile.exists()) return localFile;
        return null;
    }

    // Open file from project files

    /**
     * Checks once per key pair whether a target exists and logs when it is missing.
     *
     * @param key      lookup key
     * @param shortcut program shortcut
     */
    public static void openOnce(String key, String shortcut) {
        // A null result from resolveTarget makes fileRef.file throw. The catch then falls through
        // to the log line, the same as for an unresolved file.
        try {
            String uniqueKey = key + shortcut;
            if (pendingKeys.contains(uniqueKey))
                return;

            // The pair is marked before resolution, so it is checked at most once per run even if
            // the check throws.
            pendingKeys.add(uniqueKey);

            baseDir = Localizer.getBaseDir();

            FileRef fileRef = resolveTarget(key, shortcut);
            if (fileRef.file != null)
                return;
        } catch (Exception e) {
            /* skip */
        }

        // Reached only when no file was resolved or an exception occurred. It is skipped when the
        // pair was already pending or a file was found.
        Logger.logTriple(strings[16],
                Localizer.localize(strings[104]), key);

        // Replaces args with a fresh 4-element array whose elements are all null.
        if (Localizer.getRetryCount() != 0)
            FileLauncher.setArgs(new String[4]);
    }

    /**
     * Returns true as soon as something is handed to an opener. If openFromRegistry finds a file
     * but opening it returns false, the URL path is still tried. Any exception is logged twice and
     * yields false.
     */
    public static boolean tryOpen(String key, String shortcut) {
        try {
            baseDir = Localizer.getBaseDir();

            if (openFromRegistry(key, shortcut))
                return true;

            if (openViaUrl(key, shortcut))
                return true;

            File localFile = findLocalFile();
            if (localFile == null)
                return false;

            openFile(localFile, key);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            AppLogger.logLine(LogLevel.ERROR, strings[123] + e);
            return false;
        }
    }

    /**
     * Throws when resolveTarget or openFileWith throws. A missing file is only logged and returns
     * false.
     */
    private static boolean openFromRegistry(String key, String shortcut) throws IOException {
        FileRef mainFileRef = resolveTarget(key, shortcut);

        File file = (mainFileRef != null) ? mainFileRef.file : null;
        if (file == null) file = findDefaultFile();

        if (file == null) {
            // With a null key, the absolute base directory path is logged as a
            // FileNotFoundException. Otherwise a localized warning naming the key is logged.
            if (key == null) {
                AppLogger.logThrowable(new FileNotFoundException(baseDir.getAbsolutePath()));
                return false;
            }

            AppLogger.logFormatted(LogLevel.WARNING, strings[122],
                    Localizer.localize(strings[126]), key);
            return false;
        }

        // The label comes only from a resolveTarget hit. A default candidate is opened without
        // one.
        String regTarget = (mainFileRef == null) ? null : mainFileRef.label;
        return openFileWith(file, regTarget, key);
    }

    /**
     * The base URL comes from a property and must answer before anything is opened.
     */
    private static boolean openViaUrl(String key, String shortcut) {
        String rawBase = Localizer.getProperty(strings[71]);
        String baseUrl = resolveReachableUrl(rawBase);

        if (baseUrl == null)
            return false;

        // Loads the remote index only when no index is cached, so an index loaded earlier from
        // baseDir is reused for remote lookups. A failed load leaves the plain target in place.
        if (registry == null) {
            try {
                String indexUrl = baseUrl + strings[14];
                registry = PropertiesIndex.load(new URL(indexUrl));
            } catch (IOException e) {
                // continue without an index
            }
        }

        String target = baseUrl + "" + strings[40];

        if (registry != null) {
            String registryVal = registry.lookup(key);
            if (registryVal == null) registryVal = strings[129];
            // With an index, the key's value (or the fixed default on a miss) is formatted with
            // the base URL into the target.
            target = String.format(strings[21], baseUrl, registryVal);
        }

        return openInBrowser(target);
    }

    /**
     * Tries the URL as given, then with every occurrence of one fixed substring replaced by
     * another, and returns whichever variant answered first.
     */
    private static String resolveReachableUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.isEmpty()) return null;

        String reachable = isReachable(baseUrl);
        if (reachable != null) return reachable;

        return isReachable(baseUrl.replace(strings[131], strings[148]));
    }

    /**
     * Any HTTP status counts as reachable, including 404 or 500. Only an exception gives null,
     * such as a malformed URL, a failed connection, or a non-HTTP connection failing the cast.
     */
    private static String isReachable(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.getResponseCode();
            return url;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    // Open file in specified directory

    /**
     * Searches for a file inside the data directory.
     *
     * @param dir  name used in the file pattern
     * @param file name to find; trailing dot-separated parts are dropped until a match is found
     * @return true if the file was found and opened
     */
    public static boolean findInDirectory(String dir, String file) {
        // A missing data directory, or an exception while getting it, gives false before any name
        // is tried.
        File srcDir;
        try {
            srcDir = Localizer.getDataDir();
            if (!srcDir.exists() || !srcDir.isDirectory())
                return false;
        } catch (Exception e) {
            AppLogger.logLine(LogLevel.ERROR, strings[28] + e);
            return false;
        }

        // Only this copy is shortened. The original name is passed on as the link id and to the
        // warning.
        String currentFile = file;

        try {
            while (true) {
                // Dots are removed by sanitizeName, so "a.b.c" tries "abc", then "ab", then "a",
                // and then leaves the loop. A null name throws inside sanitizeName and is logged
                // as an error.
                String normalized = sanitizeName(currentFile);
                String pattern = String.format(strings[8], dir, normalized);
                File directMatch = new File(srcDir, pattern);

                if (directMatch.exists())
                    return openFile(directMatch, file);

                int extSep = currentFile.lastIndexOf('.');
                if (extSep < 0) break;

                currentFile = currentFile.substring(0, extSep);
            }

            // When no shortened name matches, a fixed default file in the data directory is opened
            // instead. If it is absent, a warning with dir and the original name is logged.
            File defaultSrc = new File(srcDir, strings[13]);
            if (!defaultSrc.exists()) {
                AppLogger.logFormatted(LogLevel.WARNING, strings[164], dir, file);
                return false;
            }

            return openFile(defaultSrc, file);
        } catch (Exception e) {
            AppLogger.logLine(LogLevel.ERROR, strings[28] + e);
            return false;
        }
    }

    /**
     * Keeps letters and digits as judged by Character.isLetterOrDigit, plus '_' and '-'. Each '*'
     * becomes a fixed replacement, and every other character is dropped, dots and spaces included.
     * Empty input gives an empty string.
     */
    private static String sanitizeName(String input) {
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (c == '*') sb.append(strings[64]);
            if (c == '_') sb.append(c);
            if (c == '-') sb.append(c);
            if (Character.isLetterOrDigit(c)) sb.append(c);
        }
        return sb.toString();
    }

    // Launch browser url

    public static boolean open(String file) {
        // Passes a null link id, which the log line renders as "null".
        return openUri(file, null);
    }

    /**
     * Desktop browsing is skipped when a setting disables it, and openInBrowser is the fallback. A
     * malformed URI throws before either opener runs, so the error is reported and false returned.
     */
    public static boolean openUri(String file, String linkId) {
        Logger.logMessage(strings[7], file + strings[80] + linkId);
        boolean result = false;
        try {
            if (!Localizer.isDisabled(strings[31])) {
                result = browseDesktop(new URI(file));
            }
            if (!result)
                result = openInBrowser(file);
        } catch (Exception e) {
            ErrorDialogs.reportException(file, e);
        }
        return result;
    }

    // Open a local file

    private static boolean openFile(File file, String linkId) throws IOException {
        return openFileWith(file, null, linkId);
    }

    /**
     * Exceptions from browseDesktop propagate to the caller. Only a failure while writing the
     * redirect page is caught here.
     */
    private static boolean openFileWith(File file, String regTarget, String linkId)
            throws IOException {

        if (Localizer.isEnabled(strings[37]))
            AppLogger.logLine(LogLevel.INFO,
                    strings[118] + file.getAbsolutePath());

        // When the label contains either of two markers, the file is swapped for a temporary page
        // that carries the file URI plus the label. In every other case the label is not used at
        // all.
        if (needsRedirect(regTarget)) {
            try {
                file = writeRedirectPage(file, regTarget, linkId);
            } catch (IOException e) {
                Logger.logException(e);
            }
        }

        boolean result = false;

        if (!Localizer.isDisabled(strings[58])) {
            result = browseDesktop(file.toURI());
        }

        if (!result)
            result = openInBrowser(file.toURI().toString());

        return result;
    }

    private static boolean needsRedirect(String regTarget) {
        if (regTarget == null) return false;
        return regTarget.contains(strings[130])
                || regTarget.contains(strings[49]);
    }

    private static File writeRedirectPage(File file, String regTarget, String linkId)
            throws IOException {

        // The label is appended verbatim, e.g. a URI ending in "guide.html" with "#intro" ends in
        // "guide.html#intro".
        String targetUrl = file.toURI().toString();
        if (regTarget != null)
            targetUrl += regTarget;

        // Fixed prefix and suffix in the default temp directory, deleted when the JVM exits.
        File tempFile = File.createTempFile(strings[134], strings[63]);
        tempFile.deleteOnExit();

        // Only creating the file or the writer can throw. PrintWriter records write errors
        // internally instead of throwing, so the temp file is returned either way.
        PrintWriter pw = new PrintWriter(tempFile);

        pw.println(strings[90]);
        pw.println(strings[159]);
        pw.println(strings[94] + targetUrl + strings[110]);
        pw.println(strings[150]);
        pw.println(strings[54]);
        pw.printf(strings[18], strings[4]);

        // The target URL is written twice: once on its own line above and once here together with
        // the link id.
        pw.printf(strings[47], targetUrl, linkId);
        pw.println(strings[2]);

        pw.println(strings[96]);
        pw.close();

        return tempFile;
    }

    /**
     * Returns false when Desktop or its BROWSE action is unsupported. Returns true once browse
     * returns. IOException from browse propagates.
     */
    private static boolean browseDesktop(URI uri) throws IOException {
        if (!Desktop.isDesktopSupported()) return false;

        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE)) return false;

        if (Localizer.isEnabled(strings[43]))
            AppLogger.logLine(LogLevel.INFO,
                    strings[143] + uri);

        desktop.browse(uri);
        return true;
    }

    // Browser fallback

    private static boolean openInBrowser(String file) {
        // For HTTP, only a final status of exactly 200 passes. For other schemes such as file
        // URLs, a successful connect counts as 200.
        try {
            URLConnection conn = new URL(file).openConnection();
            if (conn instanceof HttpURLConnection http) http.setRequestMethod(strings[152]);
            conn.connect();

            int status = conn instanceof HttpURLConnection http ? http.getResponseCode() : 200;
            if (status != 200) {
                if (Localizer.isEnabled(strings[37]))
                    AppLogger.logLine(LogLevel.INFO,
                            strings[25] + status);
                return false;
            }

            if (Localizer.isEnabled(strings[37]))
                AppLogger.logLine(LogLevel.INFO,
                        strings[154] + OsSupport.getName());

            if (OsSupport.isMac()) {
                // Looked up by name at runtime, then a static method taking one String is invoked
                // with a null receiver.
                Class<?> util = Class.forName(strings[114]);
                util.getDeclaredMethod(strings[56], String.class).invoke(null, file);
                return true;
            } else if (OsSupport.isUnix()) {
                // Runs on Unix-like systems with the configured command plus the target.
                Runtime.getRuntime().exec(commandWith(strings[119], file));
                return true;
            }

            // Reached only when the system is neither Mac nor Unix. A null result becomes an
            // exception that the catch below logs.
            String browser = findAvailableOpener();
            if (browser == null)
                throw new Exception(strings[73]);

            // Uses the array form of exec, so the target path reaches the opener as a single
            // argument without shell parsing.
            Runtime.getRuntime().exec(new String[] { browser, file });
            return true;

        } catch (Exception e) {
            // Every failure in the checks or launches ends here and returns false.
            AppLogger.logFormatted(LogLevel.ERROR,
                    strings[44], file, e);
            return false;
        }
    }

    /**
     * Splits the command on whitespace and appends the argument unsplit. "cmd -a" with "x y" gives
     * ["cmd", "-a", "x y"]. An empty command gives just [argument].
     */
    private static String[] commandWith(String command, String argument) {
        StringTokenizer st = new StringTokenizer(command);
        String[] cmd = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++)
            cmd[i] = st.nextToken();
        cmd[cmd.length - 1] = argument;
        return cmd;
    }

    /**
     * Runs a fixed probe program with each candidate name in turn and waits for it. Returns the
     * first candidate whose probe exits with 0, or null if none does. A failed exec throws out of
     * the method.
     */
    private static String findAvailableOpener() throws IOException, InterruptedException {
        for (String opener : new String[] { strings[48], strings[46], strings[136], strings[116], strings[132], strings[75] }) {
            Process p = Runtime.getRuntime().exec(new String[] { strings[87], opener });
            if (p.waitFor() == 0) return opener;
        }
        return null;
    }

    // Open file target

    /**
     * Opens a file target from a parsed link spec.
     */
    public static void openTarget(String[] spec, String scheme, String link) {

        try {

            // Built from the scheme, a fixed separator and the link. A null scheme or a null link
            // is simply left out, so both null gives "".
            String linkId = "";
            if (scheme != null)
                linkId = linkId + "" + scheme
                        + strings[45];

            if (link != null)
                linkId = linkId + link;

            // spec needs at least two elements. Either element may be null.
            String filePart  = spec[0];
            String dirPart   = spec[1];

            // A second part with a known prefix is opened as a URI
            if (dirPart != null && (dirPart.startsWith(strings[83]) || dirPart.startsWith(strings[109]))) {
                openUri(dirPart, linkId);
                return;
            }

            if (filePart == null)
                return;

            // The platform launch is tried before any file path resolution.
            if (tryPlatformLaunch(spec, linkId))
                return;

            File file = new File(filePart);
            // Relative paths are resolved against the work directory. A target that does not exist
            // is ignored silently.
            if (!file.isAbsolute())
                file = new File(Localizer.getWorkDir(), filePart);

            if (!file.exists())
                return;

            // Single file
            if (file.isFile()) {
                if (dirPart == null) {
                    openFile(file, linkId);
                    return;
                }
                // For a single file, the second part becomes the label, which only matters when it
                // contains a redirect marker.
                openFileWith(file, dirPart, linkId);
                return;
            }

            // Directory
            PropertiesIndex dirRegistry = registryCache.get(filePart);

            // The fixed index file inside the directory is loaded once and cached under filePart.
            // A failed load is reported on every attempt.
            if (dirRegistry == null) {
                try {
                    dirRegistry = PropertiesIndex.load(new File(file, strings[52]));
                    registryCache.put(filePart, dirRegistry);
                } catch (Exception e) {
                    ErrorDialogs.reportError(strings[52], e);
                }
            }

            // Without a directory index, the scheme itself is used as the relative name.
            String resolvedName = scheme;

            if (dirRegistry != null)
                resolvedName = lookupPath(scheme, dirRegistry);

            // An empty or null name falls back to two fixed files in order. Nothing is opened when
            // neither exists.
            if (resolvedName == null || resolvedName.length() == 0) {

                File sourceFile = new File(file, strings[17]);
                if (!sourceFile.exists())
                    sourceFile = new File(file, strings[13]);

                if (sourceFile.exists())
                    openFile(sourceFile, linkId);

                return;
            }

            openFile(new File(file, resolvedName), linkId);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Requires spec[0] to start with a fixed prefix and contain ':'. Exceptions are logged and
     * give false.
     */
    private static boolean tryPlatformLaunch(String[] spec, String linkId) {
        try {
            if (!spec[0].startsWith(strings[82]))
                return false;

            int colon = spec[0].indexOf(':');
            if (colon < 0)
                return false;

            // The text before the first colon names a setting whose value selects the platform
            // passed to FileServer. For "p:docs/a.html", the setting is "p" and the resource is
            // "docs/a.html".
            String platform = Localizer.getSetting(spec[0].substring(0, colon));
            if (platform == null || platform.length() == 0)
                return false;

            String resource = spec[0].substring(colon + 1);
            int port = FileServer.startServer(platform);

            // A negative port means the server did not start, so the caller continues with normal
            // file handling.
            if (port < 0)
                return false;

            // The URL is formatted from the port and resource, and the second part is appended
            // verbatim.
            String url = String.format(strings[167], port, resource);
            if (spec[1] != null)
                url += spec[1];

            openUri(url, linkId);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * Tries the full scheme first, then drops the last dot-separated segment and retries. "a.b.c"
     * tries "a.b.c", then "a.b", then "a". A leading dot does not shorten, since dot must be
     * greater than 0. Backslashes in a hit become forward slashes.
     */
    private static String lookupPath(String scheme, PropertiesIndex reg) {
        String value = reg.lookup(scheme);
        if (value != null && value.length() > 0)
            return value.replace('\\', '/');

        int dot = scheme.lastIndexOf('.');
        if (dot > 0)
            return lookupPath(scheme.substring(0, dot), reg);

        return null;
    }

    // Config

    public static void setArgs(String[] args) {
        // Stores the given array reference as is.
        FileLauncher.args = args;
    }

    public static String[] getArgs() {
        return args;
    }
}

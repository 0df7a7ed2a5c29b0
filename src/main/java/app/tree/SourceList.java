/*
 * Keeps the named sources defined by parseSource and lazily builds a dependency graph that links
 * each one under a null parent. attachFile adds files to the profile stores of named sources. Once
 * the graph exists, newly parsed sources are linked into it at once; a source parsed before the
 * graph exists gets the null model. reset drops both the sources and the graph, so the next
 * getModel rebuilds from scratch.
 */
package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SourceList {

    private List<Ability> sources = new ArrayList<>();
    private DependencyGraph model;

    private static final String[] labels;

    static {
        // each packed source holds length-prefixed chunks
        String[] decoded = new String[4];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstLengths = {9, 8};
        int[] seeds = {90, 105};
        // Each chunk's chars are XORed with the part's seed combined with a key that cycles
        // through seven values by position. After each chunk, the next char is read as the
        // following chunk's length.
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int length = firstLengths[part];
            int pos = 0;
            while (source.length() > 0) {
                char[] arr = source.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < arr.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 26;
                            break;
                        case 1:
                            key = 107;
                            break;
                        case 2:
                            key = 46;
                            break;
                        case 3:
                            key = 116;
                            break;
                        case 4:
                            key = 75;
                            break;
                        case 5:
                            key = 100;
                            break;
                        default:
                            key = 67;
                            break;
                    }
                    arr[i] = (char) (arr[i] ^ (seeds[part] ^ key));
                }
                decoded[count++] = new String(arr).intern();
                pos += length;
                if (pos >= source.length()) {
                    break;
                }
                length = source.charAt(pos);
                pos++;
            }
        }
        labels = decoded;
    }

    public void attachFile(String value, File file) {
        // each ':'-separated source name
        for (String label1 : Splitter.split(value, ':')) {
            if (label1.equalsIgnoreCase(labels[3])) {
                continue;
            }
            Ability source = findSource(label1);
            if (source == null) {
                AppLogger.logDuplicateType(label1);
                continue;
            }
            ProfileStore c = source.getSource();
            // Profile stores are created lazily, the first time a file is attached to the source.
            if (c == null) {
                c = new ProfileStore();
                source.setSource(c);
            }
            c.attach(file);
        }
    }

    /**
     * Matches names case-sensitively, while containsSource ignores case, so a name here must use
     * the same case that parseSource stored.
     */
    private Ability findSource(String name) {
        for (Ability source : sources) {
            if (source.getName().equals(name)) {
                return source;
            }
        }
        return null;
    }

    public ProfileStore getSourceData(Ability source) {
        return source.getSource();
    }

    /**
     * Built only once; later calls return the same graph until reset clears it. The result of
     * getNodeMap is discarded.
     */
    public DependencyGraph getModel() {
        if (model == null) {
            model = new DependencyGraph();
            model.setName(Localizer.localize(labels[0]).toUpperCase());
            for (Ability source : sources) {
                model.link(null, source);
            }
            model.getNodeMap();
        }
        return model;
    }

    /**
     * Expects the name between the first '[' and the next ']', with the category after it.
     * Example: "x [Alpha] beta" gives the name "Alpha" and the category "beta". With no ']',
     * substring throws, and the error is reported instead of the source being added.
     */
    public void parseSource(String value1) {
        try {
            // parse definition
            int idx = value1.indexOf('[');
            int idxEnd = value1.indexOf(']', idx);
            String name = value1.substring(idx + 1, idxEnd).trim();
            String category = value1.substring(idxEnd + 1).trim();
            // check for a duplicate name
            if (containsSource(sources, name)) {
                AppLogger.logLine(LogLevel.ERROR, labels[1] + value1);
                return;
            }
            // create source
            Ability source = new Ability(name, category, model);
            sources.add(source);
            if (model != null) model.link(null, source);
        } catch (Exception e) {
            ErrorDialogs.reportError(labels[2], (Throwable) e);
        }
    }

    private boolean containsSource(List<Ability> sources, String name) {
        for (Ability source : sources) {
            if (source.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public void reset() {
        sources.clear();
        model = null;
    }

}

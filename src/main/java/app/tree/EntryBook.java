/*
 * Keeps the ordered list of slot entries for one category mode within a session, plus a map that
 * places bound objects on grid cells. Entry 0 is the default entry: getDefaultEntry and
 * getEntriesOrDefault create an entry on demand when the list is empty. rebuild resets the list to
 * that default, then adds one matched entry that holds every graph source whose profile store
 * yields measures for the root ability. It binds each childless task-queue node whose flags match
 * that root to both entries. readEntries fills the grid map from stored elements and writeEntries
 * writes it back out.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EntryBook {

    private final Session context;
    private final Category3 mode;
    private final Ability root;
    private final RuleIndex settings;
    /**
     * Insertion order matters: index 0 is treated as the default entry by getDefaultEntry and
     * rebuild.
     */
    private final List<SlotEntry> entries = new ArrayList<>();
    private final List<SlotEntry> extras = new ArrayList<>();
    private String label;
    /**
     * Keys are whatever readEntries resolved, either an object parsed from an attribute or an
     * entry found by title; each maps to its grid position.
     */
    private final Map<Object, GridCell> bindings = new HashMap<>();

    private static final String[] labels;

    static {
        // each packed source holds length-prefixed chunks
        String[] decoded = new String[15];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {4, 5};
        int[] seeds = {31, 96};
        // Every chunk's chars are XORed with the part's seed combined with a key that cycles
        // through seven values by position; after a chunk, the next char gives the following
        // chunk's length and is skipped.
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = firstLengths[part];
            int pos = 0;
            while (source.length() > 0) {
                char[] arr = source.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < arr.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 70;
                            break;
                        case 1:
                            key = 69;
                            break;
                        case 2:
                            key = 91;
                            break;
                        case 3:
                            key = 3;
                            break;
                        case 4:
                            key = 18;
                            break;
                        case 5:
                            key = 44;
                            break;
                        default:
                            key = 72;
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

    /**
     * The root ability is looked up once from Session2 for this mode and stays fixed; rebuild
     * matches nodes and sources against it.
     */
    public EntryBook(Category3 mode, Session context) {
        this.mode = mode;
        Ability source = Session2.getCategoryItem(mode);
        root = source;
        this.context = context;
        settings = new RuleIndex(context);
        label = titleFor(mode);
    }

    /**
     * Only PHYS and TEMPEST get their own title; any other category, null included, falls through
     * to the last title.
     */
    public static String titleFor(Category3 category) {
        if (category == Category3.PHYS) {
            return Localizer.localize(labels[2], TextCase.Sentence);
        }
        if (category == Category3.TEMPEST) {
            return Localizer.localize(labels[8], TextCase.Sentence);
        }
        return Localizer.localize(labels[5], TextCase.Sentence);
    }

    /**
     * Returns the internal list itself, so changes made by callers change this book.
     */
    public List<SlotEntry> getEntries() {
        return entries;
    }

    /**
     * Unlike getEntries, guarantees at least one entry by adding a default-titled one when the
     * list is empty.
     */
    public List<SlotEntry> getEntriesOrDefault() {
        if (entries.isEmpty()) {
            addEntry(new SlotEntry(mode, context, labels[0], ""));
        }
        return entries;
    }

    public void rebuild() {
        // The default entry is fetched, or created, before clearing, so it survives as the only
        // entry; every early return below leaves just that entry.
        SlotEntry sheet = getDefaultEntry();
        entries.clear();
        entries.add(sheet);
        List<Ability> sResults = findMatchingSources();
        if (sResults.isEmpty()) {
            return;
        }
        if (root == null) {
            return;
        }
        List<TreeNode3> nResults = new ArrayList<>();
        // Bindings for this mode are cleared only once execution gets here, which needs both
        // matching sources and a non-null root. Only nodes without children whose flags match the
        // root are collected.
        for (TreeNode3 nodeAny : context.getTaskQueue().getAllItems()) {
            TreeNode3 node = nodeAny;
            node.clearBindings(mode);
            if (!node.hasChildren()) {
                if (node.getFlags().matchesRoot(root)) {
                    nResults.add(node);
                }
            }
        }
        if (nResults.isEmpty()) {
            return;
        }
        // Example: with 2 matching sources and 3 matching leaf nodes, entries ends as [default,
        // matched], the matched entry lists the 2 sources, and each of the 3 nodes gains 2
        // bindings.
        SlotEntry matchedEntry = new SlotEntry(mode, context, labels[14], "");
        entries.add(matchedEntry);
        for (Ability source : sResults) {
            matchedEntry.getNodeList().add(source);
        }
        for (TreeNode3 node : nResults) {
            node.addBinding(sheet);
            node.addBinding(matchedEntry);
        }
    }

    /**
     * Returns an empty list when the model has no matching roots. Otherwise it keeps each graph
     * node with a profile store that collects at least one measure for the root, using a factor of
     * 1. Nodes without a store are skipped.
     */
    private List<Ability> findMatchingSources() {
        DependencyGraph m = Session2.getSettings().getModel();
        if (m.getMatchingRoots().isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<Ability> list = new ArrayList<>();
        for (Ability source : m.getAllNodes()) {
            ProfileStore c = source.getSource();
            if (c == null) {
                continue;
            }
            List<MeasureEntry> groups = new ArrayList<>();
            float f1 = 1;
            c.collectInto(groups, f1, root);
            if (groups.size() > 0) {
                list.add(source);
            }
        }
        return list;
    }

    /**
     * A duplicate title is only logged and the entry is still appended; findEntry will then return
     * the earlier entry with that title.
     */
    public void addEntry(SlotEntry w) {
        for (SlotEntry we : entries) {
            if (Objects.equals(we.getTitle(), w.getTitle())) {
                Logger.log(labels[9], w);
            }
        }
        entries.add(w);
    }

    public SlotEntry getDefaultEntry() {
        if (entries.isEmpty()) {
            addEntry(new SlotEntry(mode, context, labels[3], ""));
        }
        return entries.get(0);
    }

    /**
     * Returns the first entry with an equal title, or null when none matches. Objects.equals also
     * lets a null title match an entry whose title is null.
     */
    public SlotEntry findEntry(String title) {
        for (SlotEntry we : entries) {
            if (Objects.equals(we.getTitle(), title)) {
                return we;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }

    public SlotEntry findEntryById(int entryId) {
        for (SlotEntry we : entries) {
            if (we.getId() == entryId) {
                return we;
            }
        }
        return null;
    }

    public Session getContext() {
        return context;
    }

    public Category3 getMode() {
        return mode;
    }

    public RuleIndex getSettings() {
        return settings;
    }

    /**
     * Writes one record per binding, in HashMap iteration order. Each record holds the mode, then
     * a name from whichever cast succeeds, then row and column. A failed cast, or any exception
     * while writing the name, is swallowed, so the record still gets its mode and position.
     */
    public void writeEntries(TagWriter writer, boolean reportMode) {
        for (Object key : bindings.keySet()) {
            writer.startObject(labels[12]);
            writer.writeObject(labels[13], mode);
            try {
                SlotEntry w = (SlotEntry) key;
                writer.writeObject(labels[11], w.displayName(reportMode));
            } catch (Exception ex) {
            }
            try {
                TreeNode3 n = (TreeNode3) key;
                writer.writeObject(labels[6], n.getLabel(reportMode));
            } catch (Exception ex) {
            }
            GridCell p = bindings.get(key);
            writer.writeInt("", p.getRow());
            writer.writeInt("", p.getColumn());
            writer.endObject();
        }
    }

    /**
     * Keeps only elements whose kind matches this book's mode. Entry lookup goes through
     * findEntry, so the entries must already be present before this runs. An element that resolves
     * to nothing is skipped.
     */
    public void readEntries(Node nParent) {
        for (Node n : nParent.getElementsByName(labels[4])) {
            Category3 mType = SlotEntry.parseKind(n.getAttribute(labels[10]));
            if (mType != mode) {
                continue;
            }
            Object bind = null;
            if (n.hasAttribute(labels[1])) {
                String text = n.getAttribute(labels[6]);
                bind = AttributeParser.parse(context, text);
            }
            // When both attributes are present, the entry lookup runs second and replaces the
            // parsed value.
            if (n.hasAttribute(labels[7])) {
                bind = findEntry(n.getAttribute(labels[11]));
            }
            if (bind == null) {
                continue;
            }
            // A missing row or column defaults to 0. A key that is already bound has its earlier
            // cell replaced.
            int iRow = n.getInt("", 0);
            int iColumn = n.getInt("", 0);
            GridCell p = new GridCell(iRow, iColumn);
            bindings.put(bind, p);
        }
    }

}

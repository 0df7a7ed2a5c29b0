package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RuleSettings {

    // --- Tweak state (keyed by tweak index) ---
    private final BitSet disabledTweakIds;
    private final List<NamedItem> cachedTweaks;
    private BitSet cachedTweakIds;

    // --- Category state (keyed by category ID) ---
    private final BitSet disabledCategoryIds;
    private List<Ability> cachedCategories;

    // --- Option state (keyed by option index) ---
    private final BitSet disabledOptionIds;
    private List<Account> cachedOptions;
    private BitSet cachedOptionIds;

    // --- Entry state ---
    private final Set<SymbolNode> disabledEntries;
    private Set<SymbolNode> cachedEntries;

    private static RuleSettings instance;

    RuleSettings() {
        disabledTweakIds = new BitSet();
        cachedTweaks = new ArrayList();
        disabledCategoryIds = new BitSet();
        disabledOptionIds = new BitSet();
        disabledEntries = new HashSet();
        String path = Messages.getSetting(strings[2]);
        if (instance == null && path != null)
            instance = new RuleSettings(path);
        if (instance != null) {
            disabledTweakIds.or(instance.disabledTweakIds);
            disabledCategoryIds.or(instance.disabledCategoryIds);
            disabledOptionIds.or(instance.disabledOptionIds);
            disabledEntries.addAll(instance.disabledEntries);
        }
    }

    private RuleSettings(String path) {
        disabledTweakIds = new BitSet();
        cachedTweaks = new ArrayList();
        disabledCategoryIds = new BitSet();
        disabledOptionIds = new BitSet();
        disabledEntries = new HashSet();
        if (path != null && path.length() > 0) {
            try {
                File file = new File(path);
                if (!file.isAbsolute())
                    file = new File(Messages.getConfigDir(), path);
                if (!file.exists())
                    return;
                InputStream stream = new FileInputStream(file);
                IniSection iniSection = ConfigLoader.loadStream(path, stream);
                stream.close();
                if (iniSection == null) {
                    AppLogger.logFormatted(LogLevel.ERROR, strings[5], Messages.formatMessage(strings[19]), file);
                    return;
                }
                readSections(iniSection);
            }
            catch (IOException e) {
                ErrorDialogs.reportException(path, e);
            }
            catch (ParseException2 e) {
                ErrorDialogs.reportException(path, e);
            }
            catch (Exception e) {
                ErrorDialogs.reportError(path, e);
            }
        }
    }

    // ---- Tweak settings ----

    void setTweakEnabled(NamedItem tweak, boolean enabled) {
        disabledTweakIds.set(tweak.getIndex(), !enabled);
        cachedTweaks.clear();
        cachedTweakIds = null;
    }

    boolean isTweakEnabled(NamedItem tweak) {
        return !disabledTweakIds.get(tweak.getIndex());
    }

    public boolean isTweakVisible(NamedItem tweak) {
        if (tweak == null)
            return true;
        if (tweak.isSelected())
            return false;
        return !disabledTweakIds.get(tweak.getIndex());
    }

    public List<NamedItem> getEnabledTweaks() {
        boolean active = Node2.isActive();
        if (cachedTweaks.isEmpty()) {
            for (NamedItem tweak : LookupRegistry.getEntries()) {
                if (!active)
                    return cachedTweaks;
                if (this.isTweakVisible(tweak) && PaletteLoader.isAccepted(tweak))
                    cachedTweaks.add(tweak);
                if (!active)
                    break;
            }
        }
        return cachedTweaks;
    }

    BitSet getTweakIds() {
        boolean active = Node2.isActive();
        if (cachedTweakIds == null) {
            cachedTweakIds = new BitSet();
            for (NamedItem tweak : this.getEnabledTweaks()) {
                if (!active)
                    return cachedTweakIds;
                cachedTweakIds.set(tweak.getIndex());
                if (!active)
                    break;
            }
        }
        return cachedTweakIds;
    }

    // ---- Category settings ----

    void setCategoryEnabled(Ability category, boolean enabled) {
        disabledCategoryIds.set(category.getId(), !enabled);
        cachedCategories = null;
    }

    boolean isCategoryEnabled(Ability category) {
        return !disabledCategoryIds.get(category.getId());
    }

    boolean containsCategory(Ability category) {
        return this.getCategories().contains(category);
    }

    List<Ability> getCategories() {
        boolean active = Node2.isActive();
        if (cachedCategories == null) {
            cachedCategories = new ArrayList();
            for (Ability category : Session2.getPrimaryStore().getAllNodes()) {
                if (!active)
                    return cachedCategories;
                if (!disabledCategoryIds.get(category.getId()))
                    cachedCategories.add(category);
                if (!active)
                    break;
            }
        }
        return cachedCategories;
    }

    // ---- Option settings ----

    void setOptionEnabled(Account option, boolean enabled) {
        if (option.getName().equals(""))
            Logger.logFlag(strings[9], enabled);
        disabledOptionIds.set(option.getIndex(), !enabled);
        cachedOptions = null;
        cachedOptionIds = null;
    }

    boolean isOptionEnabled(Account option) {
        if (disabledOptionIds.get(option.getIndex()))
            return false;
        if (AppEdition.isStandard())
            return option.isStandardVisible();
        return true;
    }

    List<Account> getOptions() {
        boolean quiet = Node2.isQuiet();
        if (cachedOptions == null) {
            cachedOptions = new ArrayList();
            for (Account option : Catalog.getAccounts()) {
                if (quiet)
                    break;
                if (!(disabledOptionIds.get(option.getIndex()) && !quiet)) {
                    if (AppEdition.isStandard() && !option.isStandardVisible() && !quiet)
                        continue;
                    cachedOptions.add(option);
                    if (quiet)
                        break;
                }
            }
        }
        return cachedOptions;
    }

    BitSet getOptionIds() {
        boolean quiet = Node2.isQuiet();
        if (cachedOptionIds == null) {
            cachedOptionIds = new BitSet();
            for (Account option : this.getOptions()) {
                if (quiet)
                    break;
                cachedOptionIds.set(option.getIndex());
                if (quiet)
                    break;
            }
        }
        return cachedOptionIds;
    }

    // ---- Entry settings ----

    void setEntryEnabled(SymbolNode entry, boolean enabled) {
        boolean active = Node2.isActive();
        if (enabled) {
            disabledEntries.remove(entry);
            if (!active)
                disabledEntries.add(entry);
        } else {
            disabledEntries.add(entry);
        }
        cachedEntries = null;
    }

    boolean isEntryEnabled(SymbolNode entry) {
        return !disabledEntries.contains(entry);
    }

    public boolean containsEntry(SymbolNode entry) {
        if (entry == null)
            return true;
        return this.getEntries().contains(entry);
    }

    Set<SymbolNode> getEntries() {
        boolean active = Node2.isActive();
        if (cachedEntries == null) {
            cachedEntries = new HashSet();
            for (SymbolNode entry : ItemRegistry.getSortedItems()) {
                // when inactive, the set of disabled entries is handed out instead
                if (!active)
                    return disabledEntries;
                if (!disabledEntries.contains(entry))
                    cachedEntries.add(entry);
                if (!active)
                    break;
            }
        }
        return cachedEntries;
    }

    // ---- Serialization ----

    void writeSettings(TagWriter writer) {
        boolean active = Node2.isActive();
        int size;
        tweaks: {
            if (disabledTweakIds.size() > 0) {
                writer.startObject(strings[21]);
                for (NamedItem tweak : LookupRegistry.getEntries()) {
                    boolean flag = disabledTweakIds.get(tweak.getIndex());
                    if (!active) {
                        // the current flag stands in for the next section's size
                        size = flag ? 1 : 0;
                        break tweaks;
                    }
                    if (flag || !active) {
                        writer.startObject(strings[7]);
                        writer.writePair("", tweak.getPrimaryName());
                        writer.writePair(strings[18], strings[10]);
                        writer.endObject();
                        if (!active)
                            break;
                    }
                }
                writer.endObject();
            }
            size = disabledCategoryIds.size();
        }
        categories: {
            if (size > 0) {
                writer.startObject(strings[23]);
                for (Ability category : Session2.getPrimaryStore().getAllNodes()) {
                    boolean flag = disabledCategoryIds.get(category.getId());
                    if (!active) {
                        size = flag ? 1 : 0;
                        break categories;
                    }
                    if (flag || !active) {
                        writer.startObject(strings[27]);
                        writer.writePair("", category.getName());
                        writer.writePair(strings[12], strings[6]);
                        writer.endObject();
                        if (!active)
                            break;
                    }
                }
                writer.endObject();
            }
            size = disabledOptionIds.size();
        }
        options: {
            if (size > 0) {
                writer.startObject(strings[25]);
                for (Account option : Catalog.getAccounts()) {
                    boolean flag = disabledOptionIds.get(option.getIndex());
                    if (!active) {
                        size = flag ? 1 : 0;
                        break options;
                    }
                    if (flag || !active) {
                        writer.startObject(strings[8]);
                        writer.writePair("", option.getName());
                        writer.writePair(strings[12], strings[6]);
                        writer.endObject();
                        if (!active)
                            break;
                    }
                }
                writer.endObject();
            }
            size = disabledEntries.size();
        }
        if (size > 0) {
            writer.startObject(strings[1]);
            for (SymbolNode entry : disabledEntries) {
                writer.startObject(strings[22]);
                writer.writePair("", entry.getQualifiedName());
                writer.writePair(strings[12], strings[6]);
                writer.endObject();
                if (!active)
                    return;
                if (!active)
                    break;
            }
            writer.endObject();
        }
    }

    void readSettings(Node node) {
        this.readTweaks(node);
        this.readCategories(node);
        this.readOptions(node);
        this.readEntries(node);
    }

    private void readTweaks(Node node) {
        boolean quiet = Node2.isQuiet();
        Node rootNode = node.findElement(strings[26]);
        if (rootNode == null)
            return;
        for (Node child : rootNode.getElementsByName(strings[7])) {
            NamedItem tweak = AttributeParser.findColumn(child.getAttributeOrDefault("", ""));
            if (tweak != null)
                setTweakEnabled(tweak, child.getBoolean(strings[12]));
            if (quiet)
                break;
        }
    }

    private void readCategories(Node node) {
        boolean active = Node2.isActive();
        Node rootNode = node.findElement(strings[11]);
        if (rootNode != null) {
            for (Node child : rootNode.getElementsByName(strings[20])) {
                String id = child.getAttributeOrDefault("", "");
                Ability categoryClass = Session2.getPrimaryStore().findNode(id);
                if (categoryClass != null)
                    setCategoryEnabled(categoryClass, child.getBoolean(strings[12]));
                if (!active)
                    break;
            }
        }
    }

    private void readOptions(Node node) {
        boolean active = Node2.isActive();
        Node rootNode = node.findElement(strings[24]);
        if (rootNode != null) {
            for (Node child : rootNode.getElementsByName(strings[3])) {
                Account account = AttributeParser.findAccount(child.getAttributeOrDefault("", ""));
                if (account != null)
                    setOptionEnabled(account, child.getBoolean(strings[12]));
                if (!active)
                    break;
            }
        }
    }

    private void readEntries(Node node) {
        boolean quiet = Node2.isQuiet();
        Node rootNode = node.findElement(strings[14]);
        if (rootNode != null) {
            for (Node child : rootNode.getElementsByName(strings[13])) {
                SymbolNode entry = ItemRegistry.findByName(child.getAttributeOrDefault("", ""));
                if (entry != null)
                    setEntryEnabled(entry, child.getBoolean(strings[12]));
                if (quiet)
                    break;
            }
        }
    }

    private void readSections(Node node) {
        boolean active = Node2.isActive();
        for (Iterator iterator = node.getElementsByName(strings[15]).iterator(); iterator.hasNext();) {
            Node child = (Node) iterator.next();
            this.readEntry(child);
            if (!active)
                break;
        }
    }

    private void readEntry(Node node) {
        boolean quiet = Node2.isQuiet();
        for (Iterator iterator = node.childNodes().iterator(); iterator.hasNext();) {
            Node child = (Node) iterator.next();
            String name = child.getNodeName();
            if (name.equalsIgnoreCase(strings[0])) {
                NamedItem tweak = AttributeParser.findColumn(child.getAttribute(""));
                if (tweak != null)
                    setTweakEnabled(tweak, false);
                if (!quiet)
                    continue;
            }
            if (name.equalsIgnoreCase(strings[4])) {
                Ability categoryClass = AttributeParser.findClass(child.getAttribute(""));
                if (categoryClass != null)
                    setCategoryEnabled(categoryClass, false);
                if (!quiet)
                    continue;
            }
            if (name.equalsIgnoreCase(strings[17])) {
                Account account = AttributeParser.findAccount(child.getAttribute(""));
                if (account != null)
                    setOptionEnabled(account, false);
                if (!quiet)
                    continue;
            }
            if (name.equalsIgnoreCase(strings[16])) {
                String entryName = child.getAttribute("");
                SymbolNode entry = ItemRegistry.findByName(entryName);
                if (entry == null) {
                    AppLogger.logNotFound(entryName);
                    if (quiet)
                        setEntryEnabled(entry, false);
                } else {
                    setEntryEnabled(entry, false);
                }
            }
            if (quiet)
                break;
        }
    }

    private static final String[] strings;

    // Decodes the string table from two packed pools
    static {
        String[] obfStrings = new String[28];
        int si = 0;
        String pool = "";
        int poolLen = pool.length();
        char partLen = '\t';
        int bpos = -1;
        decode:
        while (poolLen > 0) {
            int key = 101;
            String enc = pool.substring(++bpos, bpos + partLen);
            int bstart = -1;
            while (true) {
                char[] chars = enc.toCharArray();
                int end = chars.length;
                int beg = 0;
                do {
                    int mask;
                    switch (beg % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 54;
                        break;
                    }
                    chars[beg] = (char) (chars[beg] ^ (key ^ mask));
                    beg++;
                } while (beg < end);
                String result = new String(chars).intern();
                switch (bstart) {
                case 0:
                    obfStrings[si++] = result;
                    if ((bpos += partLen) < poolLen) {
                        partLen = pool.charAt(bpos);
                        break;
                    }
                    break decode;
                default:
                    obfStrings[si++] = result;
                    if ((bpos += partLen) < poolLen) {
                        partLen = pool.charAt(bpos);
                        continue decode;
                    }
                    pool = "";
                    poolLen = pool.length();
                    partLen = '\u000b';
                    bpos = -1;
                    break;
                }
                key = 27;
                enc = pool.substring(++bpos, bpos + partLen);
                bstart = 0;
            }
        }
        strings = obfStrings;
    }
}

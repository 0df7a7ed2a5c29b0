package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Reads attribute values from a config source and resolves them to model objects.
 */
public class ConfigReader {

    static String findFirstValue(ConfigSource source, String... names) {
        if (source == null) return null;
        for (String name : names) {
            String value = source.getAttribute(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** The label a report shows for a field name: the name, its first letter in upper case. */
    static String resolveAlias(String name) {
        if (name == null || name.isEmpty()) return name;
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static List<NamedItem> resolveTypes(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[42], lookupStrings[11]});
        if (v == null) {
            return null;
        }
        ArrayList<NamedItem> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                addAllUnique(out, ctx.getAllTypes());
                continue;
            }
            List<NamedItem> group = ctx.findTypeGroup(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            NamedItem t = LookupRegistry.find(name);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    public static List<Alias> resolveHints(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[17], lookupStrings[20]});
        if (v == null) {
            return null;
        }
        ArrayList<Alias> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getHintEntries());
                continue;
            }
            Alias h = Alias.resolve(name);
            if (h == null) {
                ConfigLogger.logMissing(name);
            } else {
                out.add(h);
            }
        }
        return out;
    }

    /**
     * Items named directly, narrowed to those carrying one of the listed tags;
     * either list alone when the other is absent.
     */
    public static List<AuditDetail> resolveCommonItems(ParseContext ctx, ConfigSource source) {
        List<AuditDetail> options = resolveNamedItems(ctx, source);
        List<AuditDetail> items = resolveItemsWithTags(ctx, source);
        if (options == null && items == null) {
            return null;
        }
        if (items == null) {
            return options;
        }
        if (options == null) {
            return items;
        }
        ArrayList<AuditDetail> resolved = new ArrayList<>();
        for (AuditDetail item : options) {
            if (isAllowedItem(items, item)) {
                resolved.add(item);
            }
        }
        return resolved;
    }

    /**
     * Reads the first present of four attribute names for the same item list.
     */
    private static List<AuditDetail> resolveNamedItems(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source,
                new String[]{lookupStrings[22], lookupStrings[44], lookupStrings[27], lookupStrings[50]});
        if (v == null) {
            return null;
        }
        ArrayList<AuditDetail> out = new ArrayList<>();
        for (String s : StringSplitter.split(v, ',')) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.length() == 0) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getDefaultNodes());
                continue;
            }
            List<AuditDetail> group = ctx.findNodeGroup(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            AuditDetail item = EntryFactory.createItem(ctx.getModel(), name);
            if (item != null) {
                out.add(item);
            }
        }
        return out;
    }

    private static List<AuditDetail> resolveItemsWithTags(ParseContext ctx, ConfigSource source) {
        List<Ability> tags = resolveAlternateTags(source);
        if (tags == null) {
            return null;
        }
        HashSet<AuditDetail> items = new HashSet<>();
        Iterator<AuditDetail> it = ctx.getModel().getNodes().iterator();
        while (it.hasNext()) {
            AuditDetail item = it.next();
            NodeList attrs = item.getAttributes();
            for (Ability attr : attrs) {
                if (tags.contains(attr)) {
                    items.add(item);
                }
            }
        }
        return new ArrayList<>(items);
    }

    static List<Ability> resolveTags(ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[34], lookupStrings[1], lookupStrings[32], lookupStrings[15]});
        if (v == null) {
            return null;
        }
        ArrayList<Ability> out = new ArrayList<>();
        for (String s : StringSplitter.split(v, ',')) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.length() == 0) {
                continue;
            }
            Ability tag = TagRegistry.getPrimaryStore().findNode(name);
            if (tag == null) {
                ConfigLogger.logNotFound(name);
            } else {
                out.add(tag);
            }
        }
        return out;
    }

    private static List<Ability> resolveAlternateTags(ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[3], lookupStrings[38], lookupStrings[28], lookupStrings[9]});
        if (v == null) {
            return null;
        }
        ArrayList<Ability> out = new ArrayList<>();
        for (String s : StringSplitter.split(v, ',')) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.length() == 0) {
                continue;
            }
            Ability tag = TagRegistry.getSecondaryStore().findNode(name);
            if (tag == null) {
                ConfigLogger.logNotFound(name);
            } else {
                out.add(tag);
            }
        }
        return out;
    }

    public static List<Account> resolveSpecs(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[49], lookupStrings[43]});
        if (v == null) {
            return null;
        }
        ArrayList<Account> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                addAllUnique(out, ctx.getBoards());
                continue;
            }
            List<Account> group = ctx.findBoardGroup(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            Account spec = EntryFactory.createBoard(name);
            if (spec != null) {
                out.add(spec);
            }
        }
        return out;
    }

    public static List<SlotEntry> resolveSlots(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[48], lookupStrings[21]});
        if (v == null) {
            return null;
        }
        ArrayList<SlotEntry> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                addAllUnique(out, ctx.getSlotEntries());
                continue;
            }
            List<SlotEntry> group = ctx.findSlotGroup(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            SlotEntry slot = EntryFactory.createSlot(ctx.getModel(), name);
            if (slot != null) {
                out.add(slot);
            }
        }
        return out;
    }

    public static List<Column> resolveLevels(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[14], lookupStrings[0]});
        if (v == null && source.getNodeName().equalsIgnoreCase(lookupStrings[14])) {
            v = findFirstValue(source, new String[]{lookupStrings[26], lookupStrings[10]});
        }
        if (v == null) {
            return null;
        }
        ArrayList<Column> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getAllColumns());
                continue;
            }
            List<Column> group = ctx.findColumns(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            Column level = name.equalsIgnoreCase(lookupStrings[33])
                    ? Column.ANY
                    : EntryFactory.createLevel(ctx.getModel(), name);
            if (level != null) {
                out.add(level);
            }
        }
        return out;
    }

    public static List<Folder> resolveRules(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[45], lookupStrings[18]});
        if (v == null && source.getNodeName().equalsIgnoreCase(lookupStrings[8])) {
            v = findFirstValue(source, new String[]{lookupStrings[16], lookupStrings[23]});
        }
        if (v == null) {
            return null;
        }
        ArrayList<Folder> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getFolders());
                continue;
            }
            List<Folder> group = ctx.findFolders(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            Folder ctxEntry = EntryFactory.createContext(ctx.getModel(), name);
            if (ctxEntry != null) {
                out.add(ctxEntry);
            }
        }
        return out;
    }

    public static List<Asset> resolveHandlers(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[25], lookupStrings[52]});
        if (v == null) {
            return null;
        }
        ArrayList<Asset> out = new ArrayList<>();
        for (String s : StringSplitter.split(v)) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getAssets());
                continue;
            }
            List<Asset> group = ctx.findAssetGroup(name);
            if (group != null) {
                addAllUnique(out, group);
                continue;
            }
            Asset asset = EntryFactory.createAsset(ctx.getModel(), name);
            if (asset != null) {
                out.add(asset);
            }
        }
        return out;
    }

    static <T> void addAllUnique(List<T> target, Collection<? extends T> src) {
        for (T p : src) {
            if (!target.contains(p)) {
                target.add(p);
            }
        }
    }

    static EnumSet<YesNo> parseYesNoSet(ConfigSource source) {
        EnumSet<YesNo> set = EnumSet.noneOf(YesNo.class);
        String s = source.getAttribute(lookupStrings[47]);
        if (s == null) {
            set.add(YesNo.YES);
            return set;
        }
        if (s.equalsIgnoreCase(lookupStrings[12])) {
            set.add(YesNo.YES);
            return set;
        }
        if (s.equalsIgnoreCase(lookupStrings[7])) {
            set.add(YesNo.NO);
            return set;
        }
        if (s.equalsIgnoreCase(lookupStrings[31])) {
            set.add(YesNo.YES);
            set.add(YesNo.NO);
        }
        return set;
    }

    static RangeSpec parseRange(ParseContext ctx, ConfigSource source) {
        try {
            String range = source.getAttribute(lookupStrings[4]);
            if (range == null) {
                return null;
            }
            int colon = range.indexOf("");
            Column from;
            Column to;
            if (colon < 0) {
                List<Column> all = new ArrayList<>(ctx.findColumnsAll(ctx.getAllColumns()));
                all.remove(Column.ANY);
                if (all.size() < 2) {
                    return null;
                }
                from = all.get(0);
                to = all.get(all.size() - 1);
            } else {
                String l1s = range.substring(0, colon).trim();
                from = ctx.findColumn(l1s);
                if (from == null) {
                    ConfigLogger.logMissingSpec(l1s);
                    return null;
                }
                String l2s = range.substring(colon + 1).trim();
                to = ctx.findColumn(l2s);
                if (to == null) {
                    ConfigLogger.logMissingSpec(l2s);
                    return null;
                }
            }
            if (from == null || to == null) {
                return null;
            }
            if (from == to) {
                return null;
            }
            return new RangeSpec(from, to);
        } catch (Exception ex) {
            return null;
        }
    }

    static EnumSet<ModeFlag> parseEnumSet(ConfigSource source) {
        String s = source.getAttribute(lookupStrings[51]);
        if (s == null) {
            return null;
        }
        EnumSet<ModeFlag> set = EnumSet.noneOf(ModeFlag.class);
        for (String name : StringSplitter.split(s)) {
            ModeFlag[] values = ModeFlag.values();
            for (ModeFlag fl : values) {
                if (name.equalsIgnoreCase(fl.name())) {
                    set.add(fl);
                }
            }
        }
        return set;
    }

    static List<TreeNode3> resolveFilters(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[36], lookupStrings[37]});
        if (v == null) {
            return null;
        }
        ArrayList<TreeNode3> out = new ArrayList<>();
        for (String s : StringSplitter.split(v, ',')) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.length() == 0) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getFilterEntries());
                continue;
            }
            TreeNode3 filter = EntryFactory.createFilter(ctx.getModel(), name);
            if (filter != null) {
                out.add(filter);
            }
        }
        return out;
    }

    static List<Element> resolveLinks(ParseContext ctx, ConfigSource source) {
        String v = findFirstValue(source, new String[]{lookupStrings[40], lookupStrings[5]});
        if (v == null) {
            return null;
        }
        ArrayList<Element> out = new ArrayList<>();
        for (String s : StringSplitter.split(v, ',')) {
            if (s == null) {
                continue;
            }
            String name = s.trim();
            if (name.length() == 0) {
                continue;
            }
            if (name.equals("")) {
                out.addAll(ctx.getElements());
                continue;
            }
            Element link = EntryFactory.createElement(ctx.getModel(), name);
            if (link != null) {
                out.add(link);
            }
        }
        return out;
    }

    public static AuditDetail findItem(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[39]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createItem(ctx, name);
    }

    public static Column findLevel(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[46]);
        if (name == null) {
            return null;
        }
        if (name.equalsIgnoreCase(lookupStrings[29])) {
            return Column.ANY;
        }
        return EntryFactory.createLevel(ctx, name);
    }

    public static Folder findRule(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[8]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createContext(ctx, name);
    }

    public static TreeNode3 findFilter(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[6]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createFilter(ctx, name);
    }

    public static Element findLink(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[40]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createElement(ctx, name);
    }

    public static Asset findHandler(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[35]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createAsset(ctx, name);
    }

    public static Account findSpec(ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[2]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createBoard(name);
    }

    public static SlotEntry findSlot(Model ctx, ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[41]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createSlot(ctx, name);
    }

    public static NamedItem findType(ConfigSource source) {
        String name = findFirstValue(source, lookupStrings[19]);
        if (name == null) {
            return null;
        }
        return EntryFactory.createType(name);
    }

    public static Alias findHint(ConfigSource source) {
        return Alias.resolve(findFirstValue(source, lookupStrings[30]));
    }

    static Double findNumber(ConfigSource source, String... names) {
        String v = findFirstValue(source, names);
        if (v == null || v.length() == 0) {
            return null;
        }
        return (double) ApiLevel.parse(v).getValue();
    }

    public static String localize(String s) {
        if (s.equals(lookupStrings[13])) {
            return Localizer.translate(lookupStrings[24]);
        }
        return Localizer.translate(s);
    }

    public static boolean isAllowedItem(List<AuditDetail> allowed, AuditDetail candidate) {
        return allowed == null || allowed.contains(candidate);
    }

    public static boolean isAllowedHandler(List<Asset> allowed, Asset candidate) {
        return allowed == null || allowed.contains(candidate);
    }

    public static boolean isAllowedType(List<NamedItem> allowed, NamedItem candidate) {
        return allowed == null || allowed.contains(candidate);
    }

    private static final String[] lookupStrings;

    static {
        // Two packed blocks; each segment is XOR-masked with the block's key and a
        // rotating 7-entry mask, and the char after a segment gives the next segment's length.
        String[] decoded = new String[53];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0006';
        int pos = -1;
        int key = 29;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0006';
            pos = -1;
            key = 124;
            lastBlock = true;
        }
        lookupStrings = decoded;
    }
}

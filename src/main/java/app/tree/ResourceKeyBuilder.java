/*
 * Builds, for one CostNode, the set of keys its source node is expected to contain, and logs any
 * key that is missing or registered twice. The constructor turns the target's device level into
 * three flags and then runs populate. populate walks a fixed sequence of groups: it queues names,
 * selects a current key (optionally with a suffix), and emits per level. Each emit goes through
 * addEntries and register, which records keys in seenKeys. The CardKind overrides then read that
 * state and the context. All key and message text comes from the static strings table, so the
 * static initializer must finish before any instance is built.
 */
package app.tree;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceKeyBuilder extends CardKind {
    /**
     * Eleven entries, indexed 0 to 10 by the highest score found in matchesSuffix, so every score
     * a target reports for a suffix letter must stay within that range.
     */
    private static final String[] emptyOptions;
    /**
     * Set once in the constructor from the target's device level. At most one of the three is
     * true, and none is true when the level is any other value.
     */
    private final boolean isAdvanced;
    private final boolean isBasic;
    private final boolean isMedia;
    private final CostNode context;
    private final Ruleset table;
    /**
     * Maps every registered key to 2. countOf reads it back by node title, so a key never
     * registered counts as 0.
     */
    private final Map<String, Integer> seenKeys = new HashMap();
    private String currentKey;
    /**
     * While null, emits are gated by the level flags. Once setKeys stores a value, the same emits
     * are gated by matchesSuffix instead.
     */
    private String currentSuffix = null;
    /**
     * Collects every name passed to queue; being a HashSet, a name queued twice is kept once.
     */
    private Set<String> queued = new HashSet();
    /**
     * Static, so memoized answers are shared by all callers of isResourceClass for the life of the
     * class.
     */
    private static Map<String, Boolean> resourceClassCache = new HashMap();
    /**
     * Filled once by the static initializer. Every key, suffix and log message below is an index
     * into it, so indices must stay below its length of 269.
     */
    private static final String[] strings;

    static {
        // Fixed capacity: if the packed chunks held more than 269 entries, the count++ store would
        // run past the array.
        String[] decoded = new String[269];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // entryLength and seed apply to the first packed chunk; both are replaced when the loop
        // moves on to the second chunk.
        int entryLength = 7;
        int seed = 66;
        // pos starts at -1 because the loop pre-increments it, so the first entry is read from
        // index 0. After each entry, pos lands on the next entry's length character, and the
        // following pre-increment steps past it.
        int pos = -1;
        boolean lastChunk = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            // each character is masked with the chunk seed and a seven-step key
            do {
                int mask;
                // The key cycles with period seven over the character's position inside the entry;
                // for example, the character at index 9 takes case 2.
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                // seed and mask are combined before the XOR. The seed changes per chunk and the
                // mask per position, so the same character can be stored differently in two
                // places.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < packedLength) {
                // the next entry's length is stored in front of it
                entryLength = packed.charAt(pos);
                continue;
            }
            // Reaching this point a second time means both chunks are used up. The first time, the
            // loop resets to the second chunk with its own seed, a first entry length of ten, and
            // pos back at -1.
            if (lastChunk) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = '\n';
            seed = 14;
            pos = -1;
            lastChunk = true;
        }
        strings = decoded;
        emptyOptions = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
    }

    /**
     * Builds a new fixed-size list view over two table entries on each call.
     */
    public static List<String> defaultNames() {
        return Arrays.asList(strings[183], strings[168]);
    }

    /**
     * The level flags must be assigned before populate runs, because every emit call inside it
     * reads them.
     */
    public ResourceKeyBuilder(CostNode context) {
        this.context = context;
        this.table = Ruleset.of(context.getSourceNode());
        DeviceLevel level = context.getTarget().getLevel();
        this.isBasic = level == DeviceLevel.BASICA;
        this.isMedia = level == DeviceLevel.MEDIA;
        this.isAdvanced = level == DeviceLevel.ALTA;
        populate();
    }

    /**
     * Runs a fixed script of groups. Each group queues some names, selects a key with
     * setCurrentKey or setKeys, and then calls the emit for each level that should carry that key.
     * emitX must follow a key selection, because the emits read currentKey and currentSuffix.
     */
    private void populate() {
        // First group: a key that, with no suffix, is registered for whichever of the three levels
        // the target has.
        queue(strings[47]);
        setCurrentKey(strings[205]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[177]);
        setCurrentKey(strings[167]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[13]);
        setCurrentKey(strings[150]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[105]);
        setCurrentKey(strings[171]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[191]);
        queue(strings[265]);
        queue(strings[137]);
        setCurrentKey(strings[164]);
        emitBasic("");
        emitMedia(strings[129]);
        emitAdvanced(strings[182]);
        queue(strings[185]);
        queue(strings[94]);
        queue(strings[155]);
        queue(strings[136]);
        setCurrentKey(strings[126]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[152]);
        queue(strings[126]);
        setCurrentKey(strings[251]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[103]);
        queue(strings[43]);
        // The suffix here is non-null, so all three emits below use matchesSuffix with identical
        // arguments and therefore reach the same decision.
        setKeys(strings[173], "");
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[260]);
        // No emitBasic follows, so with a null suffix this key is registered only for media and
        // advanced targets.
        setCurrentKey(strings[132]);
        emitMedia("");
        emitAdvanced("");
        queue(strings[96]);
        queue(strings[63]);
        queue(strings[247]);
        setKeys(strings[223], strings[162]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[87]);
        queue(strings[70]);
        setKeys(strings[252], strings[59]);
        emitBasic("");
        emitMedia("");
        emitAdvanced(strings[131]);
        queue(strings[97]);
        queue(strings[226]);
        setKeys(strings[10], strings[119]);
        emitMedia("");
        emitAdvanced(strings[131]);
        queue(strings[9]);
        setKeys(strings[148], strings[119]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[242]);
        queue(strings[261]);
        queue(strings[53]);
        queue(strings[100]);
        queue(strings[133]);
        queue(strings[22]);
        setKeys(strings[81], strings[119]);
        // Non-empty arguments add derived keys: each split part is appended to the current key, so
        // the basic, media and advanced targets can each receive different extra keys.
        emitBasic(strings[204]);
        emitMedia(strings[186]);
        emitAdvanced(strings[245]);
        queue(strings[128]);
        queue(strings[216]);
        queue(strings[57]);
        queue(strings[35]);
        queue(strings[28]);
        queue(strings[4]);
        queue(strings[241]);
        queue(strings[99]);
        queue(strings[248]);
        queue(strings[157]);
        setKeys(strings[67], strings[119]);
        emitBasic(strings[69]);
        emitMedia(strings[175]);
        emitAdvanced(strings[209]);
        queue(strings[172]);
        setCurrentKey(strings[249]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[166]);
        setCurrentKey(strings[21]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[73]);
        queue(strings[115]);
        queue(strings[17]);
        queue(strings[74]);
        setCurrentKey(strings[38]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[134]);
        queue(strings[58]);
        queue(strings[108]);
        queue(strings[181]);
        setCurrentKey(strings[11]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[217]);
        queue(strings[214]);
        queue(strings[174]);
        setCurrentKey(strings[24]);
        emitMedia("");
        emitAdvanced(strings[131]);
        queue(strings[123]);
        queue(strings[140]);
        queue(strings[16]);
        queue(strings[27]);
        queue(strings[178]);
        setCurrentKey(strings[90]);
        emitBasic("");
        emitMedia(strings[71]);
        emitAdvanced(strings[62]);
        queue(strings[52]);
        queue(strings[104]);
        queue(strings[146]);
        queue(strings[232]);
        setCurrentKey(strings[215]);
        emitBasic("");
        emitMedia(strings[71]);
        emitAdvanced(strings[134]);
        queue(strings[54]);
        queue(strings[127]);
        queue(strings[202]);
        queue(strings[45]);
        queue(strings[91]);
        queue(strings[263]);
        setKeys(strings[149], "");
        emitBasic("");
        emitMedia(strings[62]);
        emitAdvanced(strings[268]);
        queue(strings[121]);
        setCurrentKey(strings[55]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[236]);
        queue(strings[229]);
        setCurrentKey(strings[8]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[15]);
        setCurrentKey(strings[266]);
        emitMedia("");
        emitAdvanced("");
        queue(strings[118]);
        setCurrentKey(strings[255]);
        emitMedia("");
        emitAdvanced("");
        queue(strings[179]);
        // Only the advanced emit follows, so a basic or media target never registers this key.
        setCurrentKey(strings[122]);
        emitAdvanced("");
        queue(strings[147]);
        queue(strings[237]);
        setCurrentKey(strings[212]);
        emitMedia("");
        emitAdvanced(strings[131]);
        queue(strings[231]);
        queue(strings[213]);
        queue(strings[188]);
        setCurrentKey(strings[56]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[71]);
        queue(strings[240]);
        setKeys(strings[234], "");
        emitMedia("");
        emitAdvanced("");
        queue(strings[60]);
        setKeys(strings[110], "");
        emitAdvanced("");
        queue(strings[169]);
        setKeys(strings[72], "");
        emitAdvanced("");
        queue(strings[64]);
        setKeys(strings[37], "");
        emitAdvanced("");
        queue(strings[135]);
        queue(strings[101]);
        queue(strings[238]);
        setCurrentKey(strings[256]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[71]);
        queue(strings[151]);
        queue(strings[79]);
        queue(strings[141]);
        setCurrentKey(strings[233]);
        emitBasic("");
        emitMedia(strings[71]);
        emitAdvanced(strings[71]);
        queue(strings[210]);
        queue(strings[25]);
        queue(strings[254]);
        queue(strings[29]);
        queue(strings[68]);
        queue(strings[84]);
        queue(strings[262]);
        setCurrentKey(strings[264]);
        emitBasic("");
        emitMedia(strings[71]);
        emitAdvanced(strings[117]);
        queue(strings[51]);
        setCurrentKey(strings[198]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[116]);
        setCurrentKey(strings[259]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[120]);
        setCurrentKey(strings[32]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[6]);
        queue(strings[19]);
        setKeys(strings[159], "");
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[257]);
        setKeys(strings[228], "");
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[144]);
        setKeys(strings[107], "");
        emitMedia("");
        emitAdvanced("");
        queue(strings[39]);
        setCurrentKey(strings[239]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[208]);
        setCurrentKey(strings[92]);
        emitMedia("");
        emitAdvanced("");
        queue(strings[3]);
        queue(strings[201]);
        setCurrentKey(strings[250]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[23]);
        setCurrentKey(strings[176]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[165]);
        setCurrentKey(strings[193]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[156]);
        queue(strings[76]);
        setCurrentKey(strings[138]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[78]);
        queue(strings[161]);
        setKeys(strings[125], "");
        emitMedia("");
        emitAdvanced(strings[131]);
        queue(strings[0]);
        queue(strings[230]);
        queue(strings[85]);
        setCurrentKey(strings[42]);
        emitBasic("");
        emitMedia("");
        emitAdvanced(strings[71]);
        queue(strings[227]);
        queue(strings[48]);
        setCurrentKey(strings[7]);
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[65]);
        setCurrentKey(strings[98]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[102]);
        queue(strings[224]);
        queue(strings[18]);
        queue(strings[258]);
        setKeys(strings[170], "");
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[134]);
        queue(strings[222]);
        queue(strings[221]);
        queue(strings[89]);
        queue(strings[246]);
        queue(strings[111]);
        setKeys(strings[61], strings[197]);
        emitBasic("");
        emitMedia(strings[71]);
        emitAdvanced(strings[62]);
        queue(strings[34]);
        queue(strings[207]);
        queue(strings[219]);
        queue(strings[143]);
        queue(strings[44]);
        setCurrentKey(strings[163]);
        // Both emits here carry derived parts, and there is no basic emit.
        emitMedia(strings[134]);
        emitAdvanced(strings[40]);
        queue(strings[203]);
        setKeys(strings[160], "");
        emitMedia("");
        emitAdvanced("");
        queue(strings[158]);
        queue(strings[36]);
        queue(strings[109]);
        setKeys(strings[190], strings[86]);
        emitMedia("");
        emitAdvanced(strings[71]);
        queue(strings[12]);
        setCurrentKey(strings[41]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[220]);
        setCurrentKey(strings[211]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[1]);
        queue(strings[112]);
        setKeys(strings[192], "");
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[83]);
        queue(strings[225]);
        queue(strings[106]);
        queue(strings[267]);
        queue(strings[189]);
        setCurrentKey(strings[5]);
        emitMedia(strings[62]);
        emitAdvanced(strings[62]);
        queue(strings[180]);
        queue(strings[145]);
        setCurrentKey(strings[26]);
        emitMedia(strings[131]);
        emitAdvanced(strings[131]);
        queue(strings[243]);
        setCurrentKey(strings[187]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[33]);
        setKeys(strings[30], "");
        emitMedia("");
        emitAdvanced("");
        queue(strings[113]);
        queue(strings[77]);
        queue(strings[114]);
        queue(strings[184]);
        queue(strings[66]);
        setKeys(strings[253], strings[80]);
        emitBasic("");
        emitMedia(strings[134]);
        emitAdvanced(strings[62]);
        queue(strings[195]);
        setKeys(strings[154], "");
        emitAdvanced("");
        queue(strings[153]);
        setKeys(strings[2], "");
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[235]);
        queue(strings[46]);
        queue(strings[130]);
        setKeys(strings[124], "");
        emitBasic("");
        emitMedia(strings[131]);
        emitAdvanced(strings[71]);
        queue(strings[196]);
        setCurrentKey(strings[200]);
        emitBasic("");
        emitMedia("");
        emitAdvanced("");
        queue(strings[14]);
        queue(strings[194]);
        queue(strings[20]);
        queue(strings[93]);
        setCurrentKey(strings[206]);
        // Here even the basic emit passes a non-empty part list.
        emitBasic(strings[71]);
        emitMedia(strings[71]);
        emitAdvanced(strings[49]);
        queue(strings[139]);
        queue(strings[31]);
        setCurrentKey(strings[95]);
        emitBasic("");
        emitMedia("");
        emitAdvanced(strings[131]);
        queue(strings[88]);
        queue(strings[142]);
        setKeys(strings[218], "");
        emitMedia("");
        emitAdvanced(strings[131]);
    }

    /**
     * Registers the current key and its derived keys when the target is basic or, under a suffix,
     * when matchesSuffix allows it.
     */
    private void emitBasic(String str) {
        addEntries(this.currentSuffix == null ? this.isBasic : matchesSuffix(this.currentSuffix, ""), this.currentKey, str);
    }

    /**
     * The media-level counterpart of emitBasic; it differs only in which flag it checks when there
     * is no suffix.
     */
    private void emitMedia(String str) {
        addEntries(this.currentSuffix == null ? this.isMedia : matchesSuffix(this.currentSuffix, ""), this.currentKey, str);
    }

    /**
     * The advanced-level counterpart; it is used by every group in populate except the one-line
     * media groups.
     */
    private void emitAdvanced(String str) {
        addEntries(this.currentSuffix == null ? this.isAdvanced : matchesSuffix(this.currentSuffix, ""), this.currentKey, str);
    }

    /**
     * Clears the suffix, so the following emits fall back to the level flags.
     */
    private void setCurrentKey(String str) {
        this.currentKey = str;
        this.currentSuffix = null;
    }

    /**
     * Any non-null second argument switches the following emits to suffix gating until the next
     * setCurrentKey.
     */
    private void setKeys(String str, String str2) {
        this.currentKey = str;
        this.currentSuffix = str2;
    }

    /**
     * When z is false, nothing is registered. Otherwise it registers str itself, then str joined
     * with each part split from str2; for parts p1 and p2 it registers str, str+p1 and str+p2.
     */
    private void addEntries(boolean z, String str, String str2) {
        int[] iArrProbe = Node3.probe();
        if (z) {
            register(str);
            if (!str2.isEmpty()) {
                List<String> listSplit = Splitter.split(str2);
                int size = listSplit.size();
                int i = 0;
                while (i < size) {
                    register(str + "" + listSplit.get(i));
                    // A non-null probe result ends the loop after the first derived key.
                    if (iArrProbe != null) {
                        return;
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    /**
     * The two checks log independently and neither stops the put, so a missing or repeated key is
     * still recorded with the value 2.
     */
    private void register(String str) {
        if (this.context.getSourceNode().getEntry(str) == null) {
            Logger.log(strings[82], (Object) str);
        }
        if (this.seenKeys.containsKey(str)) {
            Logger.log(strings[199], (Object) str);
        }
        this.seenKeys.put(str, 2);
    }

    /**
     * Maps each suffix character through typeOf, takes the highest score the target reports for
     * it, and uses that maximum to pick an emptyOptions entry to compare against str2.
     */
    private boolean matchesSuffix(String str, String str2) {
        int[] iArrProbe = Node3.probe();
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        int iMax2 = 0;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            // For example, a suffix "DA" whose letters score 3 and 5 leaves iMax2 at 5. An empty
            // suffix leaves it at 0.
            iMax2 = Math.max(iMax2, this.context.getTarget().getScoreFor(typeOf(charArray[i])).value());
            // A non-null probe result stops after the first character, so only that character's
            // score counts.
            if (iArrProbe != null) {
                break;
            }
            i++;
        }
        return emptyOptions[iMax2].equals(str2);
    }

    /**
     * Maps five letters to registry entries; 'B' and any unlisted character give null, which is
     * passed as-is to getScoreFor.
     */
    private NamedItem typeOf(char ch) {
        if (ch == 'D') {
            return LookupRegistry.getNullEntry();
        }
        if (ch == 'I') {
            return LookupRegistry.getEmptyEntry();
        }
        switch (ch) {
            case 'A':
                return LookupRegistry.getUnsetEntry();
            case 'B':
            default:
                return null;
            case 'C':
                return LookupRegistry.getNoneEntry();
            case 'T':
                return LookupRegistry.getBlankEntry();
        }
    }

    /**
     * Because register always stores 2, this returns 2 for a registered title and 0 otherwise.
     */
    private int countOf(Node3 node) {
        Integer num = this.seenKeys.get(node.getTitle());
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override // app.tree.CardKind
    public String formatField(Node3 node) {
        // A null node returns before countOf, so getTitle is never called on null.
        if (node == null) {
            return "";
        }
        int iCountOf = countOf(node);
        return iCountOf == 1 ? "" : iCountOf == 2 ? "" : "";
    }

    @Override // app.tree.CardKind
    public String formatOwner(Column level) {
        // Delegates to formatList over the items of the context's source node.
        return formatList(this.context.getSourceNode().getItems(), level);
    }

    @Override // app.tree.CardKind
    public Status checkVisibility(ApiLevel level, AuditDetail resolvedNode) {
        // The checks run in this order: unknown gives NA, and both no-access and L0 give NO before
        // any rank comparison. Otherwise a rank of 2 against a required rank of 3 gives PARTIAL,
        // while 3 against 3 gives FULL.
        if (level.isUnknown()) {
            return Status.NA;
        }
        if (ApiLevel.isNoAccess(level)) {
            return Status.NO;
        }
        if (level == ApiLevel.L0) {
            return Status.NO;
        }
        return level.getRank() < resolvedNode.getLevel().getRequired().getRank() ? Status.PARTIAL : Status.FULL;
    }

    @Override // app.tree.CardKind
    public String formatMethod(MapNode method, Column level) {
        return "";
    }

    /**
     * Scans the items in order. The first rated item whose formatted feature equals one table
     * entry returns strings[50]; if no item matches, the result is strings[244].
     */
    private String formatList(List<Node3> list, Column level) {
        int[] iArrProbe = Node3.probe();
        for (Node3 node : list) {
            // A non-null probe result admits an item even when its rating is null, and the check
            // below then breaks after that single item.
            if (this.context.computeRating((Node2) node) != null || iArrProbe != null) {
                if (formatMethod(node.getFeature(), level).equals(strings[75])) {
                    return strings[50];
                }
                if (iArrProbe != null) {
                    break;
                }
            }
        }
        return strings[244];
    }

    private void queue(String str) {
        this.queued.add(str);
    }

    /**
     * Computes isResourceName at most once per distinct string and then serves the boxed answer
     * from the static cache.
     */
    public static boolean isResourceClass(String str) {
        Boolean bool = resourceClassCache.get(str);
        if (bool == null) {
            Map<String, Boolean> map = resourceClassCache;
            Boolean boolIsResourceName = isResourceName(str);
            bool = boolIsResourceName;
            map.put(str, boolIsResourceName);
        }
        return bool.booleanValue();
    }

    // true when the last dot-separated part is 'r' or 'R' followed only by digits
    private static Boolean isResourceName(String str) {
        // For example, parts ["a", "b", "R12"] give last "R12". The lowered first letter is 'r'
        // and '1' and '2' are digits, so the result is true, while "R1x" fails at 'x'.
        int[] iArrProbe = Node3.probe();
        List<String> parts = Splitter.split(str, '.');
        // A name whose split yields fewer than two parts is rejected before its last part is
        // examined.
        if (parts.size() < 2) {
            return false;
        }
        String last = parts.get(parts.size() - 1);
        if (Character.toLowerCase(last.charAt(0)) != 'r') {
            return false;
        }
        // The loop starts at 1 because index 0 holds the letter; a last part of just "r" has no
        // digits to check and returns true.
        for (int i = 1; i < last.length(); i++) {
            boolean digit = Character.isDigit(last.charAt(i));
            if (iArrProbe != null) {
                return digit;
            }
            if (!digit) {
                return false;
            }
        }
        return true;
    }
}

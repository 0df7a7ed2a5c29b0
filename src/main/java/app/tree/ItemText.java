/*
 * Builds descriptive text for a tree item or a map node by joining entries of a static string
 * table, localized headings from Messages, and the string form of matching objects. Each method
 * first walks the parent chain from its starting element to collect the nearest inherited sets. It
 * then emits one section for each non-empty set, and every section uses the same framing entries
 * around a heading and its listed values. The class's static initializer fills the string table
 * before either method can run.
 */
package app.tree;

import java.util.BitSet;
import java.util.Set;

public class ItemText {

    /**
     * The first six table entries and the item's own string form make a fixed header. Each of the
     * up to four optional sections appears only when its set is non-null and non-empty, so an item
     * with nothing inherited yields just the header and footer.
     */
    public static String describeEffects(Item item, Session session) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]);
        sb.append(strings[8]);
        sb.append(strings[36]);
        sb.append(strings[31]);
        sb.append(strings[33]);
        sb.append(strings[5]);
        sb.append(strings[16])
                .append(item).append(strings[34]);
        sb.append(strings[10]);

        BitSet requires = null;
        BitSet prevents = null;
        BitSet recurrents = null;

        // Each of the three bit sets is taken independently from the closest element, starting
        // with the item itself, whose alignment yields a non-null value for it. An ancestor
        // therefore fills only the sets that nearer elements left null.
        Item it = item;
        while (it != null) {
            Expression expr = it.getAlignment();
            if (expr != null) {
                if (requires == null)
                    requires = expr.getBits();
                if (prevents == null)
                    prevents = expr.getAltBits();
                if (recurrents == null)
                    recurrents = expr.getExtraBits();
            }
            it = it.getParent();
        }

        if (requires != null && !requires.isEmpty()) {
            sb.append(strings[40])
                    .append(Messages.getString(strings[23])).append(strings[27]);
            sb.append(strings[9]).append(strings[29]);
            // Entries come out in the primary store's iteration order, not in bit order, and only
            // nodes whose id bit is set are listed. For example, with bits 2 and 5 set, the nodes
            // with ids 2 and 5 appear in whatever order the store returns them.
            for (Ability classNode : Registry2.getPrimaryStore().getAllNodes()) {
                if (requires.get(classNode.getId())) {
                    sb.append(strings[24]);
                    sb.append(classNode);
                }
            }
            sb.append(strings[21]);
        }

        // Grants come only from the item itself and are not inherited through the parent walk
        // above.
        Set<Ability> grants = item.getTypes();
        if (grants != null && !grants.isEmpty()) {
            sb.append(strings[6])
                    .append(Messages.getString(strings[19])).append(strings[3]);
            sb.append(strings[17]).append(strings[7]);
            for (Ability classNode : grants) {
                sb.append(strings[30]).append(classNode);
            }
            sb.append(strings[20]);
        }

        if (prevents != null && !prevents.isEmpty()) {
            sb.append(strings[6])
                    .append(Messages.getString(strings[35])).append(strings[3]);
            sb.append(strings[17]).append(strings[7]);
            // Bits are matched against each selected entry's index, so set bits with no selected
            // entry at that index produce nothing.
            for (NamedItem column : session.getSelectedList()) {
                if (prevents.get(column.getIndex())) {
                    sb.append(strings[30]);
                    sb.append(column);
                }
            }
            sb.append(strings[20]);
        }

        if (recurrents != null && !recurrents.isEmpty()) {
            sb.append(strings[6])
                    .append(Messages.getString(strings[11])).append(strings[3]);
            sb.append(strings[17]).append(strings[7]);
            for (Account vendor : session.getSelectedAccountList()) {
                // Vendors are matched by their mark-bits value used as a bit position in the
                // inherited set.
                if (recurrents.get(vendor.getMarkBits())) {
                    sb.append(strings[30]);
                    sb.append(vendor);
                }
            }
            sb.append(strings[20]);
        }

        sb.append(strings[38]);
        sb.append(strings[41]);
        sb.append(strings[28]);

        return sb.toString();
    }

    /**
     * Follows the same layout as the Item overload, but it draws its three sets from node
     * conditions rather than bit sets, so no lookup against a store or selection list is needed.
     * Values print directly in each set's iteration order.
     */
    public static String describeEffects(MapNode node, Session session) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[15]);
        int guard = SearchNode.guardSentinel();
        sb.append(strings[32]);
        sb.append(strings[26]);
        sb.append(strings[12]);
        sb.append(strings[4]);
        sb.append(strings[13]);
        sb.append(strings[25])
                .append(node).append(strings[1]);
        sb.append(strings[18]);

        Set<Ability> localClasses = null;
        Set<NamedItem> localColumns = null;
        Set<Account> localAccounts = null;

        // As in the Item overload, each set comes from the nearest node whose condition returns a
        // non-null value for it.
        Node3 n = node;
        while (n != null) {
            NodeCondition flt = n.getCondition();
            if (flt != null) {
                if (localClasses == null)
                    localClasses = flt.getClasses();
                if (localColumns == null)
                    localColumns = flt.getColumns();
                if (localAccounts == null)
                    localAccounts = flt.getAccounts();
            }
            n = n.getParent();
        }

        if (localClasses != null && !localClasses.isEmpty()) {
            sb.append(strings[6]).append(Messages.getString(strings[19])).append(strings[3]);
            sb.append(strings[17]).append(strings[7]);
            for (Ability cls : localClasses) {
                sb.append(strings[30]);
                sb.append(cls);
            }
            sb.append(strings[20]);
        }

        if (localColumns != null && !localColumns.isEmpty()) {
            sb.append(strings[6]).append(Messages.getString(strings[22])).append(strings[3]);
            sb.append(strings[17]).append(strings[7]);
            for (NamedItem item : localColumns) {
                sb.append(strings[30]);
                sb.append(item);
            }
            sb.append(strings[20]);
        }

        if (localAccounts != null && !localAccounts.isEmpty()) {
            sb.append(strings[6]).append(Messages.getString(strings[39])).append(strings[3]);
            sb.append(strings[17]).append(strings[7]);
            for (Account account : localAccounts) {
                sb.append(strings[30]);
                sb.append(account);
            }
            sb.append(strings[20]);
        }

        sb.append(strings[37]);
        sb.append(strings[14]);
        sb.append(strings[2]);

        String result = sb.toString();
        // The result is fixed before this branch, so the shared state written to SearchNode never
        // alters the returned text.
        if (Messages.getCounter() != 0) {
            SearchNode.setGuardState(guard + 1);
        }
        return result;
    }

    /**
     * Both describe methods read this table by fixed index, so every index they use must be below
     * the decoded array's length.
     */
    private final static String[] strings;

    // Decodes the obfuscated string table: length-prefixed chunks, XOR-masked.
    static {
        // The array has a fixed capacity, and count grows by one per decoded chunk.
        String[] decoded = new String[42];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 6;
        int pos = -1;
        int seed = 34;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            // Each chunk starts one character past the previous position, because that character
            // holds the next chunk's length.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles every seven characters and is combined with the current seed, so
                // each chunk is decoded from its own first character onward.
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each decoded entry share one instance with equal strings elsewhere.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after a chunk gives the next chunk's length, so reading
            // continues until the position passes the data's end.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second part resets position, seed and initial chunk length but keeps count, so
            // its entries follow the first part's in the same array.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 4;
            pos = -1;
            seed = 32;
            secondPart = true;
        }
        strings = decoded;
    }
}

/*
 * Builds a permission check from a configuration node whose child nodes list abilities and
 * accounts to allow. Which list a child feeds depends on its name matching one of two decoded
 * constants, ignoring case. allows then accepts a pair only when the ability, or one of its
 * ancestors, is in the ability set, and the account, or one of its ancestors, is in the account
 * set. A set that was never configured imposes no limit, while a configured set that resolved to
 * nothing rejects everything.
 */
package app.tree;

import java.util.Collection;
import java.util.HashSet;

class AccessFilter {

    /**
     * Stays null until a matching child is seen; null lets every ability pass, whereas an empty
     * set lets none pass.
     */
    private Collection<Ability> allowedTypes;
    /**
     * Same null-versus-empty rule as allowedTypes, for accounts.
     */
    private Collection<Account>  allowedNames;

    private static final String[] STRINGS;

    // Decodes the class's encoded string constants.
    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (80 ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = strings;
    }

    /**
     * Children with other names are ignored; repeated matching children add to the same set rather
     * than replacing it.
     */
    AccessFilter(Node accessNode) {
        for (Node child : accessNode.childNodes()) {
            if (child.getNodeName().equalsIgnoreCase(STRINGS[0])) {
                addTypes(child);
            } else if (child.getNodeName().equalsIgnoreCase(STRINGS[1])) {
                addNames(child);
            }
        }
    }

    private void addTypes(Node node) {
        if (allowedTypes == null) allowedTypes = new HashSet<Ability>();
        for (String v : Splitter.split(node.getValue())) {
            Ability t = AttributeParser.findType(v);
            // Unresolvable values are dropped silently, but the set already exists, so a child
            // listing only unknown values makes every ability fail.
            if (t != null) allowedTypes.add(t);
        }
    }

    private void addNames(Node node) {
        if (allowedNames == null) allowedNames = new HashSet<Account>();
        for (String v : Splitter.split(node.getValue())) {
            Account name = AttributeParser.findAccount(v);
            if (name != null) allowedNames.add(name);
        }
    }

    boolean allows(Ability t, Account name) {
        // Null arguments are rejected even when neither list was configured.
        if (t == null || name == null) return false;
        return isTypeAllowed(t) && isNameAllowed(name);
    }

    private boolean isTypeAllowed(Ability t) {
        if (allowedTypes == null) return true;
        if (allowedTypes.isEmpty()) return false;
        // Walks up the parent chain; e.g. if the set holds A and t is a grandchild of A, the loop
        // reaches A on its third pass and returns true.
        Ability current = t;
        while (current != null) {
            if (allowedTypes.contains(current)) return true;
            current = current.getParent();
        }
        return false;
    }

    private boolean isNameAllowed(Account name) {
        if (allowedNames == null) return true;
        if (allowedNames.isEmpty()) return false;
        Account current = name;
        // Same ancestor walk as for abilities, via Account.getParent.
        while (current != null) {
            if (allowedNames.contains(current)) return true;
            current = current.getParent();
        }
        return false;
    }
}

/*
 * Base type of a configuration tree in which each node keeps a parent link and a singly linked
 * chain of children (first child, then next-sibling links). The tree is built through
 * setFirstChild and appendChild, which also set the parent links. Lookups walk the child chain,
 * consider only nodes whose isElement is true and match on getNodeName; collectByName is the only
 * one that descends below direct children. The typed getters read text through the abstract
 * getAttribute and fall back to the caller's default when it is missing or cannot be parsed. A
 * string table built once at class load supplies the strings that getBoolean compares against and
 * the replacements used by escape.
 */
package app.tree;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Node implements ConfigSource {
    private Node parent = null;
    /**
     * Next node in the parent's child chain; null marks the last child.
     */
    protected Node nextSibling = null;
    /**
     * Head of this node's child chain; null when the node has no children.
     */
    protected Node firstChild = null;
    private static final List<Node> emptyList;
    /**
     * Shared array that most methods copy into a local at their start; the static initializer
     * replaces this two-slot array with a four-slot one through setFlags.
     */
    private static int[] flags = new int[2];
    /**
     * String table filled by the static initializer and read at fixed positions by getBoolean and
     * escape.
     */
    private static final String[] constants;

    void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * Also gives the new sibling this node's parent, since siblings share one parent; the nodes
     * after that sibling are not touched here.
     */
    void setNextSibling(Node sibling) {
        this.nextSibling = sibling;
        if (this.nextSibling != null) {
            this.nextSibling.setParent(this.parent);
        }
    }

    /**
     * Replaces the whole child chain with the one starting at child and reparents every node along
     * it to this node; a null child leaves the node with no children.
     */
    public void setFirstChild(Node child) {
        int[] iArr = flags;
        this.firstChild = child;
        for (Node n = this.firstChild; n != null; n = n.getNextSibling()) {
            n.setParent(this);
            if (iArr == null) {
                return;
            }
        }
    }

    /**
     * child may head a chain. Every node from it onward is reparented first, then the chain is
     * linked after the current last child, or becomes the first child if there is none. For
     * example, children a->b plus an appended chain c->d gives a->b->c->d, all with this node as
     * parent.
     */
    public void appendChild(Node child) {
        int[] iArr = flags;
        for (Node c = child; c != null; c = c.getNextSibling()) {
            c.setParent(this);
            if (iArr == null) {
                break;
            }
        }
        if (this.firstChild == null) {
            this.firstChild = child;
            return;
        }
        // Walks to the tail, so the cost grows with the number of existing children.
        Node last = this.firstChild;
        while (last.nextSibling != null) {
            last = last.nextSibling;
            if (iArr == null) {
                return;
            }
        }
        // setNextSibling gives child the parent of last, which is this node, so the head's parent
        // is set a second time to the same value.
        last.setNextSibling(child);
    }

    public boolean isElement() {
        return false;
    }

    public boolean isData() {
        return false;
    }

    public Node getParent() {
        return this.parent;
    }

    public Node getNextSibling() {
        return this.nextSibling;
    }

    public Node getFirstChild() {
        return this.firstChild;
    }

    /**
     * Returns the first direct element child whose name equals name, cast to IniSection, or null
     * if none matches. A matching element that is not an IniSection fails the cast with
     * ClassCastException.
     */
    public IniSection findElement(String name) {
        int[] iArr = flags;
        Node n = getFirstChild();
        while (n != null) {
            try {
                if (n.isElement() && n.getNodeName().equals(name)) {
                    return (IniSection) n;
                }
                n = n.getNextSibling();
                if (iArr == null) {
                    break;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
        try {
            return null;
        } catch (NumberFormatException e2) {
            throw wrap(e2);
        }
    }

    /**
     * The names are put into a set, so their order does not matter and the earliest matching child
     * in sibling order wins. With children a then b, findFirstOf("b", "a") returns a.
     */
    public IniSection findFirstOf(String... names) {
        int[] iArr = flags;
        Set<String> nameSet = new HashSet<>(Arrays.asList(names));
        Node n = getFirstChild();
        while (n != null) {
            try {
                if (n.isElement() && nameSet.contains(n.getNodeName())) {
                    return (IniSection) n;
                }
                n = n.getNextSibling();
                if (iArr == null) {
                    break;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
        return null;
    }

    public Iterator<Node> siblingIterator(String name) {
        try {
            if (this.firstChild == null) {
                // With no children, the shared immutable empty list's iterator is returned and no
                // NodeIterator is created.
                return emptyList.iterator();
            }
            return new NodeIterator(name, this);
        } catch (NumberFormatException e) {
            throw wrap(e);
        }
    }

    /**
     * Returns a new mutable list of the direct element children in sibling order; non-element
     * children are left out.
     */
    public List<Node> childNodes() {
        List<Node> result = new ArrayList<>();
        collectChildren(result);
        return result;
    }

    public void collectChildren(List<Node> result) {
        int[] iArr = flags;
        Node n = getFirstChild();
        while (n != null) {
            try {
                if (n.isElement()) {
                    result.add(n);
                }
                n = n.getNextSibling();
                if (iArr == null) {
                    break;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
    }

    /**
     * Collects the direct element children named tagName in sibling order. The list is allocated
     * only on the first match; when nothing matches, the immutable Collections.emptyList() is
     * returned, so callers must not add to the result.
     */
    public List<Node> getElementsByName(String tagName) {
        List<Node> result = null;
        int[] iArr = flags;
        Node n = getFirstChild();
        while (true) {
            if (n == null) {
                break;
            }
            try {
                if (iArr == null) {
                    return result;
                }
                if (n.isElement() && n.getNodeName().equals(tagName)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(n);
                }
                n = n.getNextSibling();
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
        try {
            if (result == null) {
                return Collections.emptyList();
            }
            return result;
        } catch (NumberFormatException e2) {
            throw wrap(e2);
        }
    }

    public List<Node> getChildren(String name) {
        return getElementsByName(name);
    }

    /**
     * Unlike getElementsByName, this always returns a new ArrayList, even when nothing matches.
     */
    public List<Node> getElementsByNames(String... names) {
        Set<String> nameSet = new HashSet<>(Arrays.asList(names));
        List<Node> result = new ArrayList<>();
        collectMatching(result, nameSet);
        return result;
    }

    /**
     * Appends to result without clearing it, so several calls can accumulate into one list.
     */
    public void collectMatching(List<Node> result, Set<String> nameSet) {
        int[] iArr = flags;
        Node n = getFirstChild();
        while (n != null) {
            try {
                if (n.isElement() && nameSet.contains(n.getNodeName())) {
                    result.add(n);
                }
                n = n.getNextSibling();
                if (iArr == null) {
                    break;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
    }

    public List<Node> getElementsByTag(String name) {
        List<Node> result = new ArrayList<>();
        collectByName(result, name);
        return result;
    }

    /**
     * Depth-first pre-order search: a matching element is added before its own descendants, and
     * only element nodes are descended into. For a tree r{a{b}, b}, searching for b yields the
     * inner b first, then the outer one.
     */
    void collectByName(List<Node> result, String name) {
        int[] iArr = flags;
        Node n = getFirstChild();
        while (n != null) {
            try {
                if (n.isElement()) {
                    if (n.getNodeName().equals(name)) {
                        result.add(n);
                    }
                    n.collectByName(result, name);
                }
                n = n.getNextSibling();
                if (iArr == null) {
                    break;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
    }

    /**
     * Null in the base class; the lookups call equals on the name only after isElement() is true.
     */
    public String getNodeName() {
        return null;
    }

    public abstract String getValue();

    public Map<String, String> getAttributes() {
        return null;
    }

    public abstract boolean hasAttribute(String str);

    public abstract String getAttribute(String str);

    public abstract String getAttributeOrDefault(String str, String str2);

    /**
     * Falls back to false when the attribute is missing or not recognised.
     */
    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    /**
     * Compares the attribute text against table entries in a fixed order and returns the value
     * tied to the first match; some comparisons ignore case and some do not. A missing attribute,
     * text that matches no entry, or any exception, including one from getAttribute, yields
     * valueIfMissingOrInError.
     */
    public boolean getBoolean(String name, boolean valueIfMissingOrInError) {
        try {
            String s = getAttribute(name);
            if (s == null) {
                return valueIfMissingOrInError;
            }
            if (s.equalsIgnoreCase(constants[9])) {
                return true;
            }
            if (s.equalsIgnoreCase(constants[2])) {
                return false;
            }
            if (s.equalsIgnoreCase("")) {
                return true;
            }
            if (s.equalsIgnoreCase("")) {
                return false;
            }
            if (s.equalsIgnoreCase(constants[8])) {
                return true;
            }
            if (s.equalsIgnoreCase(constants[1])) {
                return false;
            }
            if (s.equalsIgnoreCase("")) {
                return true;
            }
            if (s.equalsIgnoreCase("")) {
                return false;
            }
            if (s.equalsIgnoreCase(constants[6])) {
                return true;
            }
            if (s.equalsIgnoreCase("")) {
                return true;
            }
            if (s.equals("")) {
                return true;
            }
            if (s.equals("")) {
                return false;
            }
            if (s.equalsIgnoreCase(constants[10])) {
                return true;
            }
            if (s.equalsIgnoreCase(constants[3])) {
                return false;
            }
            return valueIfMissingOrInError;
        } catch (Exception e) {
            return valueIfMissingOrInError;
        }
    }

    /**
     * Uses Integer.parseInt with no trimming and no locale: "42" gives 42, while "4.2" or " 42"
     * throws and returns the default.
     */
    public int getInt(String name, int valueIfMissingOrInError) {
        try {
            String s = getAttribute(name);
            if (s == null) {
                return valueIfMissingOrInError;
            }
            return Integer.parseInt(s);
        } catch (Exception e) {
            return valueIfMissingOrInError;
        }
    }

    /**
     * When the text ends with the suffix tested below, its last character is dropped and the
     * parsed number is divided by 100; otherwise the whole text is parsed. Failures from either
     * path, including ParseException from the locale fallback, return the default.
     */
    public float getFloat(String name, float valueIfMissingOrInError) {
        try {
            String s = getAttribute(name);
            if (s == null) {
                return valueIfMissingOrInError;
            }
            if (s.endsWith("")) {
                return parseFloat(s.substring(0, s.length() - 1)) / 100.0f;
            }
            return parseFloat(s);
        } catch (Exception e) {
            return valueIfMissingOrInError;
        }
    }

    /**
     * Follows the same rules as getFloat, in double precision.
     */
    public double getDouble(String name, double valueIfMissingOrInError) {
        try {
            String s = getAttribute(name);
            if (s == null) {
                return valueIfMissingOrInError;
            }
            if (s.endsWith("")) {
                return parseDouble(s.substring(0, s.length() - 1)) / 100.0d;
            }
            return parseDouble(s);
        } catch (Exception e) {
            return valueIfMissingOrInError;
        }
    }

    /**
     * Tries the locale-independent Float.parseFloat first and only then NumberFormat for the
     * locale from Translations.getLocale(). Under a comma-decimal locale, "1,5" fails the first
     * step and parses as 1.5 in the second. NumberFormat.parse reads only a leading number, so
     * trailing text is ignored on that path.
     */
    private float parseFloat(String value) throws ParseException {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return NumberFormat.getInstance(Translations.getLocale()).parse(value).floatValue();
        }
    }

    private double parseDouble(String value) throws ParseException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return NumberFormat.getInstance(Translations.getLocale()).parse(value).doubleValue();
        }
    }

    /**
     * Works on a fresh list from childNodes, so only element children are visited and the loop is
     * not disturbed if the call below changes the child chain. Each child whose name is not among
     * exceptions is passed, together with name, to AppLogger.logDetails.
     */
    public void removeChildrenExcept(String name, String... exceptions) {
        int[] iArr = flags;
        Iterator<Node> it = childNodes().iterator();
        while (it.hasNext()) {
            Node child = it.next();
            try {
                if (!matchesAnyName(child.getNodeName(), exceptions)) {
                    AppLogger.logDetails(name, child);
                }
                if (iArr == null) {
                    break;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
    }

    /**
     * Exact, case-sensitive comparison against each entry; an empty matching array gives false.
     */
    protected boolean matchesAnyName(String name, String[] matching) {
        int[] iArr = flags;
        for (String m : matching) {
            try {
                boolean equals = name.equals(m);
                if (iArr == null) {
                    return equals;
                }
                if (equals) {
                    return true;
                }
            } catch (NumberFormatException e) {
                throw wrap(e);
            }
        }
        return false;
    }

    public abstract void removeAttributes(String... strArr);

    /**
     * Returns s itself unless it contains '<', '&' or '"'. Only then is the whole string rebuilt,
     * with each of '"', '&', '\'', '<' and '>' replaced by its table entry. So a string holding
     * only '>' or '\'' comes back unchanged, while "a<'b" has both the '<' and the quote replaced.
     * Null input returns null.
     */
    public static String escape(String s) {
        int[] iArr = flags;
        try {
            if (s == null) {
                return null;
            }
            int firstAmp = s.indexOf('<');
            int firstL = s.indexOf('&');
            int firstQuot = s.indexOf('\"');
            if (firstAmp >= 0 || firstL >= 0 || firstQuot >= 0) {
                StringBuilder sb = new StringBuilder(s.length());
                for (int i = 0; i < s.length(); i++) {
                    if (iArr == null) {
                        return s;
                    }
                    char ch = s.charAt(i);
                    switch (ch) {
                        case '\"':
                            sb.append(constants[0]);
                            break;
                        case '&':
                            sb.append(constants[7]);
                            break;
                        case '\'':
                            sb.append(constants[4]);
                            break;
                        case '<':
                            sb.append(constants[11]);
                            break;
                        case '>':
                            sb.append(constants[5]);
                            break;
                        default:
                            sb.append(ch);
                            break;
                    }
                }
                return sb.toString();
            }
            return s;
        } catch (NumberFormatException e) {
            throw wrap(e);
        }
    }

    public abstract Node withAttributes(Map<String, String> map);

    public abstract boolean attributeEquals(String str, String str2);

    /**
     * Returns the exception unchanged, so the catch blocks rethrow the original
     * NumberFormatException.
     */
    private static NumberFormatException wrap(NumberFormatException ex) {
        return ex;
    }

    // Decodes the string table from two encoded chunk sequences, each with its own key.
    static {
        // Twelve slots; each decoded chunk fills the next one in order, and the rest of the class
        // reads them by position.
        String[] s = new String[12];
        int[] iArr = new int[4];
        int count = 0;
        String str = "";
        int length = "".length();
        // Length of the first chunk; after each chunk, the character that follows it gives the
        // length of the next one.
        char c = 6;
        // Installs a fresh four-slot array as the shared flags while the class is being
        // initialised.
        setFlags(iArr);
        int pos = -1;
        int key = 127;
        boolean secondPart = false;
        while (length > 0) {
            pos++;
            char[] cs = str.substring(pos, pos + c).toCharArray();
            int i = 0;
            do {
                int mask;
                // Each character is XORed with key XOR a mask chosen by its index modulo 7, so the
                // mask pattern repeats every seven characters within a chunk.
                switch (i % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (key ^ mask));
                i++;
            } while (i < cs.length);
            // Interned so that equal strings share one instance.
            s[count++] = new String(cs).intern();
            pos += c;
            if (pos < length) {
                c = str.charAt(pos);
                continue;
            }
            // When the first sequence runs out, the loop restarts on the second with its own key
            // and first length; the flag ends the loop after the second.
            if (secondPart) {
                break;
            }
            str = "";
            length = "".length();
            c = 2;
            pos = -1;
            key = 119;
            secondPart = true;
        }
        // The field is assigned only after every slot has been filled.
        constants = s;
        emptyList = Collections.emptyList();
    }

    /**
     * Replaces the shared array that the other methods copy into a local at their start.
     */
    public static void setFlags(int[] flags) {
        Node.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}

package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Node in a tree of dotted names, with its flags, tags and children.
 */
public class SymbolNode {

    private String qualifiedName;
    private String shortName;
    private final Set<String> labels;
    private String rawName;
    private String displayName;
    private BitSet flagBits;
    private Set<Ability> elements;
    private boolean exported;
    private boolean deprecated;
    private int depth;
    private List<SymbolNode> children;
    private static int generationCounter;
    private int generation;
    private boolean sealed;
    private final SymbolNode parent;
    private static final String[] STRINGS;

    static {
        // Two packed blocks of length-prefixed entries; each character is masked by the block key and a 7-step cycle
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u0017', '\u0005'};
        int[] keys = {37, 90};
        int[] mask = {78, 13, 30, 55, 125, 17, 43};
        String[] table = new String[34];
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int pos = 0;
            int length = firstLengths[block];
            while (data.length() > 0) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ (keys[block] ^ mask[k % 7]));
                }
                table[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = table;
        generationCounter = Integer.MIN_VALUE;
    }

    public SymbolNode(String name, String rawName, SymbolNode parent, int depth) {
        this.labels = new HashSet<>();
        this.children = null;
        this.generation = generationCounter;
        this.rawName = rawName;
        this.parent = parent;
        if (depth >= 0) {
            this.depth = depth;
        } else if (parent != null) {
            this.depth = parent.depth;
        } else {
            this.depth = -1;
        }
        String trimmed = name.trim();
        if (trimmed.startsWith("")) {
            trimmed = trimmed.substring(1).trim();
        }
        if (trimmed.endsWith("")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
        }
        this.qualifiedName = trimmed;
        this.shortName = trimmed;
        if (parent != null) {
            String prefix = parent.getQualifiedName() + "";
            if (trimmed.startsWith(prefix)) {
                this.shortName = trimmed.substring(prefix.length());
            }
        }
        this.deprecated = false;
    }

    public SymbolNode(SymbolNode parent, Node rootNode, NameResolver nameResolver) {
        this.labels = new HashSet<>();
        this.children = null;
        this.generation = generationCounter;
        this.parent = parent;
        this.depth = rootNode.getInt(STRINGS[25], parent == null ? -1 : parent.depth);
        if (rootNode.hasAttribute(STRINGS[11])) {
            this.qualifiedName = rootNode.getAttributeOrDefault(STRINGS[6], "");
            this.shortName = this.qualifiedName;
        } else {
            this.shortName = rootNode.getAttributeOrDefault("", "");
        }
        this.rawName = resolveName(rootNode, nameResolver);
        ItemRegistry.bindKey(this.getQualifiedName(), this);
        if (rootNode.hasAttribute(STRINGS[33])) {
            for (String alias : Splitter.split(rootNode.getAttributeOrDefault(STRINGS[17], ""), ',')) {
                if (alias != null && !alias.isEmpty()) {
                    ItemRegistry.bindKey(alias, this);
                }
            }
        }
        readRules(rootNode);
        for (Node childNode : rootNode.getElementsByNames(new String[]{STRINGS[20], STRINGS[32]})) {
            if (this.children == null) {
                this.children = new ArrayList();
            }
            this.children.add(new SymbolNode(this, childNode, nameResolver));
        }
    }

    private void readRules(Node rootNode) {
        this.exported = rootNode.getBoolean(STRINGS[30]);
        this.deprecated = rootNode.getBoolean(STRINGS[10]);
        if (rootNode.hasAttribute("")) {
            this.setFlags(Splitter.split(rootNode.getAttributeOrDefault("", ""), ','));
        }
        if (rootNode.hasAttribute(STRINGS[3])) {
            this.setFlags(Splitter.split(rootNode.getAttributeOrDefault(STRINGS[4], ""), ','));
        }
        if (rootNode.hasAttribute(STRINGS[13])) {
            this.setFlags(Splitter.split(rootNode.getAttributeOrDefault(STRINGS[31], ""), ','));
        }
        if (rootNode.hasAttribute("")) {
            this.setTags(Splitter.split(rootNode.getAttributeOrDefault("", ""), ','));
        }
        if (rootNode.hasAttribute(STRINGS[23])) {
            this.setTags(Splitter.split(rootNode.getAttributeOrDefault(STRINGS[29], ""), ','));
        }
        if (rootNode.hasAttribute(STRINGS[12])) {
            this.setTags(Splitter.split(rootNode.getAttributeOrDefault(STRINGS[5], ""), ','));
        }
    }

    static SymbolNode loadNode(SymbolNode parent, Node rootNode) {
        String sig = rootNode.getAttribute(STRINGS[7]);
        Node typeNode = rootNode.findElement(STRINGS[24]);
        String type = typeNode != null ? typeNode.getValue() : rootNode.getValue();
        String value = rootNode.getValue();
        if (sig == null) {
            if (value == null || value.isEmpty() || value.charAt(0) != '[') {
                AppLogger.logLine(LogLevel.ERROR, Messages.get(STRINGS[14]) + STRINGS[16] + Messages.get(STRINGS[28]));
                AppLogger.logObjectLine(LogLevel.ERROR, rootNode);
                return null;
            }
            int end = value.indexOf(']');
            if (end < 0) {
                AppLogger.logLine(LogLevel.ERROR, Messages.get(STRINGS[19]) + STRINGS[9] + Messages.get(STRINGS[27]));
                AppLogger.logObjectLine(LogLevel.ERROR, rootNode);
                return null;
            }
            sig = value.substring(1, end).trim();
            type = value.substring(end + 1).trim();
        }

        if (sig.isEmpty()) {
            AppLogger.logLine(LogLevel.ERROR, Messages.get(STRINGS[19]) + STRINGS[9] + Messages.get(STRINGS[27]));
            AppLogger.logObjectLine(LogLevel.ERROR, rootNode);
            return null;
        } else {
            int depth = rootNode.getInt(STRINGS[25], -1);
            if (depth < 0) {
                depth = rootNode.getInt(STRINGS[8], -1);
            }
            String[] labels = sig.split("");
            String name = labels[0];
            if (name.charAt(0) == '.' && parent != null) {
                name = parent.getQualifiedName() + name;
            }

            SymbolNode node = ItemRegistry.findByName(name);
            if (node == null) {
                node = new SymbolNode(name, type, parent, depth);
            }
            registerNames(parent, labels, node);
            if (node.getRawName().isEmpty()) {
                node.rawName = type;
            }
            if (node.depth < 0) {
                node.depth = depth;
            }
            node.readRules(rootNode);
            for (Node childNode : rootNode.getElementsByName(STRINGS[18])) {
                SymbolNode child = loadNode(node, childNode);
                if (child != null) {
                    node.addChild(child);
                }
            }
            return node;
        }
    }

    private static void registerNames(SymbolNode parent, String[] labels, SymbolNode node) {
        for (String key : labels) {
            if (key.charAt(0) == '.' && parent != null) {
                for (String labelFull : parent.labels) {
                    ItemRegistry.bindKey(labelFull + key, node);
                }
            } else {
                ItemRegistry.bindKey(key, node);
            }
        }

    }

    private void setFlags(List<String> list) {
        this.flagBits = new BitSet();
        for (String name : list) {
            NamedItem flag = AttributeParser.lookupItem(name);
            if (flag != null) {
                this.flagBits.set(flag.getIndex());
            }
        }
    }

    private void setTags(List<String> list) {
        this.elements = new HashSet<>();
        for (String t : list) {
            Ability entry = AttributeParser.lookupClass(t);
            if (entry != null) {
                this.elements.add(entry);
            }
        }
    }

    private String resolveName(Node rootNode, NameResolver nameResolver) {
        String name = rootNode.getValue();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        if (nameResolver != null) {
            name = nameResolver.resolve(this.getQualifiedName());
        }
        return name != null && !name.isEmpty() ? name : Messages.format(STRINGS[0], this.getQualifiedName());
    }

    public void addChild(SymbolNode child) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(child);
    }

    public int childCount() {
        return this.children == null ? 0 : this.children.size();
    }

    public boolean hasChildren() {
        return this.children != null && !this.children.isEmpty();
    }

    public List<SymbolNode> getChildren() {
        return this.children == null ? Collections.emptyList() : this.children;
    }

    public String getDescriptor() {
        return STRINGS[15] == null ? this.getQualifiedName() : String.format(STRINGS[15], this.getQualifiedName());
    }

    public String getFullText() {
        return this.toString();
    }

    public String getCompactText() {
        return this.toString();
    }

    @Override
    public String toString() {
        if (this.displayName == null) {
            SymbolNode class_ = ItemRegistry.getByIndex(this.depth);
            if (class_ == null || STRINGS[22] == null) {
                this.displayName = this.rawName;
            } else {
                this.displayName = String.format(STRINGS[22], class_.getSimpleName(), this.rawName);
            }
        }

        return this.displayName;
    }

    public void collectInto(List<SymbolNode> out) {
        out.add(this);
        if (this.children != null) {
            for (SymbolNode c : this.children) {
                c.collectInto(out);
            }
        }
    }

    public boolean isExported() {
        return this.exported;
    }

    public boolean isDeprecated() {
        return this.deprecated;
    }

    public static void advanceGeneration() {
        ++generationCounter;
    }

    public String getQualifiedName() {
        if (this.qualifiedName == null) {
            if (this.parent == null || STRINGS[1] == null) {
                this.qualifiedName = this.shortName;
            } else {
                this.qualifiedName = String.format(STRINGS[1], this.parent.getQualifiedName(), this.shortName);
            }
        }

        return this.qualifiedName;
    }

    public String getSimpleName() {
        if (this.shortName == null) {
            int idx1 = this.qualifiedName.lastIndexOf(46);
            this.shortName = idx1 < 0 ? this.qualifiedName : this.qualifiedName.substring(idx1 + 1);
        }

        return this.shortName;
    }

    public void seal() {
        this.sealed = true;
    }

    public String getRawName() {
        return this.rawName;
    }

    public int getDepth() {
        return this.depth;
    }

    public boolean isAllowed(NamedItem flag) {
        return flag == null ||
                this.flagBits == null || this.flagBits.isEmpty() ||
                this.flagBits.get(flag.getIndex());
    }

    public boolean hasFlag(NamedItem flag) {
        return flag != null && this.flagBits != null && !this.flagBits.isEmpty() &&
                this.flagBits.get(flag.getIndex());

    }

    static Set<SymbolNode> resolveAll(Node classData, String comment) {
        Set<SymbolNode> accum = new HashSet();
        for (Node node : classData.getElementsByNames(new String[]{STRINGS[21], STRINGS[2]})) {
            String name = node.getAttributeOrDefault("", (String) null);
            SymbolNode rule = ItemRegistry.findByName(name);
            if (rule == null) {
                int weight = node.getInt(STRINGS[26], 0);
                if (weight < 0) {
                    continue;
                }

                AppLogger.logWarningCount(name, comment, weight);
                rule = ItemRegistry.createAlias(name, weight);
            }

            if (rule != null) {
                accum.add(rule);
            }
        }
        return accum;
    }

    void addLabel(String name) {
        this.labels.add(name);
    }
}

package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public abstract class Expression extends Toggle {

    public abstract boolean matches(Query q);

    public abstract double score(AuditDetail node, CandidateList candidates);

    public abstract double estimate(Query q);

    public abstract void appendTo(StringBuilder sb);

    public abstract Curve firstMatch();

    public abstract Condition collectTerms();

    public abstract BitSet getBits();

    public abstract BitSet getAltBits();

    public abstract BitSet getExtraBits();

    public static Expression parse(Node node) {
        Node list = node.findElement(strings[10]);
        if (list != null) {
            return parseList(node);
        }
        Node expr = node.findElement(strings[7]);
        if (expr != null) {
            Node child = expr.findFirstOf(strings[3], strings[9], strings[4]);
            return parseNode(child);
        }
        return null;
    }

    private static Expression parseList(Node node) {
        List<Expression> expressions = null;
        for (Node item : node.getElementsByName(strings[1])) {
            try {
                String content = item.getValue();
                if (content == null || content.trim().length() == 0) {
                    continue;
                }
                ConditionFilter f = new ConditionFilter(content);
                if (expressions == null) {
                    expressions = new ArrayList<Expression>();
                }
                expressions.add(f);
            } catch (final Exception ex) {
                ErrorDialogs.reportError(strings[8], ex);
            }
        }
        if (expressions == null) {
            return null;
        }
        if (expressions.size() == 1) {
            return expressions.get(0);
        }
        OrExpression or = new OrExpression();
        for (Expression e : expressions) {
            or.addChild(e);
        }
        return or;
    }

    private static Expression parseNode(Node node) {
        final String elementName = node.getNodeName();

        if (elementName.equalsIgnoreCase(strings[3])) {
            return parseAnd(node);
        } else if (elementName.equalsIgnoreCase(strings[9])) {
            return parseOr(node);
        } else if (elementName.equalsIgnoreCase(strings[4])) {
            return parseLeaf(node);
        }
        return null;
    }

    private static Expression parseAnd(Node node) {
        AndExpression and = new AndExpression();
        for (Node child : node.getElementsByNames(strings[2], strings[5], strings[6])) {
            and.addChild(parseNode(child));
        }
        return and;
    }

    private static Expression parseOr(Node node) {
        OrExpression or = new OrExpression();
        for (Node child : node.getElementsByNames(strings[3], strings[9], strings[4])) {
            or.addChild(parseNode(child));
        }
        return or;
    }

    private static Expression parseLeaf(Node node) {
        DependencyGraph store = Session2.getPrimaryStore();
        final ConditionFilter filter = new ConditionFilter();
        String tagIds = node.getAttribute("");
        if (tagIds != null) {
            for (String id : Splitter.split(tagIds)) {
                filter.addTag(store.findNode(id));
            }
        }
        tagIds = node.getAttribute("");
        if (tagIds != null) {
            for (String id : Splitter.split(tagIds)) {
                filter.excludeTag(store.findNode(id));
            }
        }
        tagIds = node.getAttribute("");
        if (tagIds != null) {
            for (String id : Splitter.split(tagIds)) {
                filter.forbidTag(store.findNode(id));
            }
        }
        String s = node.getAttribute("");
        if (s != null) {
            for (String t : Splitter.split(s)) {
                filter.addAllowedAttribute(LookupRegistry.find(t));
            }
        }
        s = node.getAttribute("");
        if (s != null) {
            for (String t : Splitter.split(s)) {
                filter.addGroup(ItemRegistry.findByName(t));
            }
        }
        s = node.getAttribute("");
        if (s != null) {
            for (String u : Splitter.split(s)) {
                filter.addRequiredAttribute(LookupRegistry.find(u));
            }
        }
        s = node.getAttribute("");
        if (s != null) {
            for (String u : Splitter.split(s)) {
                Account l = Catalog.findAccount(u);
                if (l != null) {
                    filter.addLevel(l);
                } else {
                    BitSet levels = Catalog.findBits(u);
                    if (levels != null) {
                        filter.addLevels(levels);
                    } else {
                        AppLogger.logDuplicateValue(u);
                    }
                }
            }
        }
        filter.setHidden(node.getBoolean(strings[0]));
        s = node.getAttribute("");
        if (s != null) {
            filter.setRange(s);
        }
        s = node.getAttribute("");
        if (s != null) {
            for (String c : Splitter.split(s)) {
                filter.addCategory(Category.fromName(c));
            }
        }
        return filter;
    }

    // Decodes the string table: each data string holds length-prefixed segments,
    // each segment is XOR-ed with the data string's key and a 7-value mask.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int length = data.length();
        char segment = '\u0004';
        int pos = -1;
        int key = 119;
        boolean second = false;
        while (length > 0) {
            String part = data.substring(++pos, pos + segment);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[j] ^= key ^ mask;
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segment) < length) {
                segment = data.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            data = "";
            length = data.length();
            segment = '\u0002';
            pos = -1;
            key = 17;
        }
        strings = decoded;
    }

    private static final String[] strings;
}

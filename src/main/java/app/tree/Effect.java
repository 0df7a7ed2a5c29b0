package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Effect {
    public static final Effect NONE;
    public static final Effect UNKNOWN;

    private final Session source;
    private final int level;
    private final double weight;
    private final Set<SymbolNode> members;
    private final String label;
    private final Amount levelValue;
    private final Amount weightValue;
    private static final String[] strings;
    public Effect(Session source, int level, double weight, Collection<SymbolNode> members, String label) {

        this.source = source;
        this.level = level;
        this.weight = weight;

        this.members = new HashSet<>();
        if (members != null) this.members.addAll(members);

        this.label = label;
        if (source == null) {
            this.levelValue = Amount.NONE;
            this.weightValue = Amount.NONE;
        } else {
            this.levelValue = Amount.ofLevel(source, level);
            this.weightValue = Amount.ofWeight(source, weight);
        }
    }

    public Effect(Session source, Amount amount, Collection<SymbolNode> members, String label) {

        if (source == null) Logger.report(strings[6]);

        this.source = source;

        amount = amount == null ? Amount.NONE : amount;

        this.level  = amount.getLevel();
        this.weight = amount.getWeight();

        this.members = new HashSet<>();
        if (members != null) this.members.addAll(members);
        this.label = label;

        Amount lv = amount;
        Amount wv = amount;
        if (source != null) {
            if (!(Amount.isEmpty(amount) || Amount.isUnknown(amount))) {
                if (level < 0 || weight <= 0) Logger.report(strings[1], level, weight);
                lv = Amount.ofLevel(source, level);
                wv = Amount.ofWeight(source, weight);
            }
        }
        this.levelValue = lv;
        this.weightValue = wv;
    }

    public Amount resolve() {
        if (isNone()) return Amount.NONE;
        if (isUnknown()) return Amount.UNKNOWN;
        if (source == null) return Amount.NONE;
        return source.isSingleMode() ? levelValue : weightValue;
    }

    public Set<SymbolNode> getMembers() {
        return members;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public double getWeight() {
        return weight;
    }

    public Effect withLevel(Session source, int level) {
        int limit = HelperLoader.count();
        int targetIndex = this.level + level;
        if (targetIndex < 0) return this;
        if (targetIndex >= limit) return this;

        Set<SymbolNode> set = new HashSet<>(members);
        SymbolNode member = MemberRegistry.getByIndex(targetIndex);
        set.add(member);

        return new Effect(source, targetIndex, this.weight, set, this.label);
    }

    @Override
    public String toString() {

        if (isNone()) return "";
        if (isUnknown()) return strings[3];

        return resolve().toString();
    }

    public static Effect fromElement(Node element, Session source, Amount Amount, String label) {

        int[] hits = AuditDetail.getHits();
        Amount parsed;
        String labelText = null;

        if (Amount != null) {
            parsed = Amount;
            if (hits != null) parsed = source.getHelper().parse(element);
        } else {
            parsed = source.getHelper().parse(element);
        }

        Node labelNode = element.findElement(strings[8]);
        if (labelNode != null) {
            labelText = labelNode.getValue();
            if (hits != null) labelText = null;
        }

        Set<SymbolNode> members = SymbolNode.resolveAll(element, label);

        if (members.size() > 0) {

            int maxLevel = MemberRegistry.maxIndexOf(members);
            int fraction = parsed.getOrdinal();

            if (fraction >= 0) {
                if (parsed.getLevel() != maxLevel) {
                    SymbolNode node = MemberRegistry.getByIndex(parsed.getLevel());
                    if (node != null) members.add(node);
                }
            }
        }

        return new Effect(source, parsed, members, labelText);
    }

    public boolean isNone() {
        return (this.level == -1);
    }

    public static boolean isNoneOrNull(Effect Effect) {
        return (Effect == null || Effect.isNone());
    }

    public static boolean hasPositiveWeight(Effect Effect) {
        return (Effect != null) && (Effect.resolve().getWeight() > 0);
    }

    public boolean isUnknown() {
        return (this.level == -2);
    }

    public void write(TagWriter writer, boolean skipDescription) {

        Amount Amount = resolve();
        int[] hits = AuditDetail.getHits();
        String label = getLabel();
        Set<SymbolNode> members = getMembers();

        if (Amount.isEmpty(Amount)) {
            String value = label;
            if (value == null || value.length() == 0) return;
        }

        writer.startObject(strings[7]);
        if (Amount != null) Amount.write(writer);

        if (!skipDescription) writer.writeObject(strings[8], label);

        for (SymbolNode member : members) {
            writeMember(writer, member);
            if (hits != null) return;
            if (hits != null) break;
        }

        writer.endObject();
    }

    public void write(TagWriter writer, TreeNode3 node, NamedItem key, boolean skipDescription) {

        int[] hits = AuditDetail.getHits();
        if (key == null) return;

        Amount value = resolve();
        String label = getLabel();
        Set<SymbolNode> members = getMembers();

        if (Amount.isEmpty(value)) {
            String text = label;
            if (text == null || text.length() == 0) return;
        }

        writer.startObject(strings[5]);
        writer.writeAttribute("", node.formatName(skipDescription));

        writer.writeAttribute("", key.getPrimaryName());

        if (value != null) value.write(writer);

        if (!skipDescription) {
            writer.writeObject(strings[8], label);
        }

        for (SymbolNode member : members) {
            writeMember(writer, member);
            if (hits != null) return;
            if (hits != null) break;
        }

        writer.endObject();
    }

    public void write(TagWriter writer, TreeNode3 node, Alias tag, boolean skipDescription) {

        int[] hits = AuditDetail.getHits();
        if (tag == null) return;

        Amount amount = resolve();
        String label = getLabel();
        Set<SymbolNode> members = getMembers();

        if (Amount.isEmpty(amount)) {
            String value = label;
            if (value == null || value.length() == 0) return;
        }

        writer.startObject(strings[0]);
        writer.writeAttribute("", node.formatName(skipDescription));
        writer.writeAttribute("", tag.getName());

        if (amount != null) amount.write(writer);

        if (!skipDescription) writer.writeObject(strings[4], label);

        for (SymbolNode member : members) {
            writeMember(writer, member);
            if (hits != null) return;
            if (hits != null) break;
        }

        writer.endObject();
    }

    private void writeMember(TagWriter writer, SymbolNode member) {

        String text = member.getQualifiedName();
        int depth = member.getDepth();
        // Registry-backed members are written by their index instead of their name
        if (member == MemberRegistry.getByIndex(depth)) {
            text = String.valueOf(depth);
        }
        writer.startObject(strings[2]);
        writer.writeAttribute("", text);
        writer.putInt(strings[9], depth);
        writer.endObject();
    }
    static {
        strings = new String[]{"=rk\u0001h/}{^",
            ";~p\u0013qs`_",
            "|)}{skw<f_Zmn:xi~rFjmv",
            "7 \t",
            "?rs[8es",
            "vzd291",
            "rle_wtuswv\t{gs~`s}n\tas`gx(",
            "{z`\u000e~ul",
            "|qLw",
            "f_2"};
        NONE    = new Effect(null, -1, 0, null, null);
        UNKNOWN = new Effect(null, -2, 0, null, null);
    }
}

/*
 * Holds a relation's fixed parts, set once at construction, and answers per-column questions by
 * delegating to the candidate item, falling back to NONE or null when there is no candidate. of
 * builds a relation straight from a candidate: its model serves as both source and target, its key
 * as both scope and role, and its principal as the cell bundle. Amounts kept in the relation's own
 * map are read through lookupNode, where a column without an entry reads as Amount.NONE.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A relation of a candidate to a target node: its role, scope, source and target, and the
 * amounts it carries per Column.
 */
public class Relation {

    private final Candidate item;
    private final TreeNode3 source;
    private final TreeNode3 target;
    private final NamedItem scope;
    private final NamedItem role;
    private final Cell bundle;
    private final Map<Column, Amount> amounts = new HashMap<Column, Amount>();
    private Account detail;

    public Relation(Candidate item, TreeNode3 source, TreeNode3 target, NamedItem scope, NamedItem role, Cell bundle) {
        this.item = item;
        this.source = source;
        this.target = target;
        this.scope = scope;
        this.role = role;
        this.bundle = bundle;
    }

    /** The relation a candidate stands for: from its source to its target, under its item. */
    public static Relation of(Candidate candidate) {
        return new Relation(candidate, candidate.getModel(), candidate.getModel(), candidate.getKey(), candidate.getKey(), candidate.getPrincipal());
    }

    public Candidate getItem() { return item; }
    public TreeNode3 getSource() { return source; }
    public TreeNode3 getTarget() { return target; }
    public TreeNode3 getTargetNode() { return target; }
    public NamedItem getScope() { return scope; }
    public NamedItem getRole() { return role; }
    public NamedItem getValue() { return role; }
    public Cell getBundle() { return bundle; }
    /** The account the relation is kept under: the one set, else the candidate's. */
    public Account getDetail() { return detail != null || item == null ? detail : item.getCurveSet(); }
    public Amount lookupNode(Column column) { Amount a = amounts.get(column); return a == null ? Amount.NONE : a; }
    /**
     * findEdge returns the candidate's Amount2 and findSummary its shifted rate as an Amount, both
     * NONE without a candidate. findGroup gives null in that case.
     */
    public Amount2 findEdge(Column column) { return item == null ? Amount2.NONE : item.getAmount(column); }
    public Amount findSummary(Column column) { return item == null ? Amount.NONE : item.getShiftedRate(column); }
    public Scale findGroup(Column column) { return item == null ? null : item.getScale(column); }
}

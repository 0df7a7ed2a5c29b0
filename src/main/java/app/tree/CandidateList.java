/*
 * Collects candidates, with a separate list of audit nodes that have been prepared; iteration
 * covers the candidates only. Preparing records a node once but refreshes every candidate on each
 * call, even for a node already recorded.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list of candidates with the tree nodes they are prepared for.
 */
public class CandidateList implements Iterable<Candidate> {

    /**
     * BindingRegistry falls back to this instance when it is given no candidate list.
     */
    public static final CandidateList EMPTY = new CandidateList(Collections.emptyList());

    private final List<Candidate> candidates = new ArrayList<Candidate>();
    private final List<AuditDetail> nodes = new ArrayList<AuditDetail>();

    public CandidateList(Iterable<?> items) {
        // Elements that are not candidates are skipped without error, so a mixed list keeps only
        // its Candidate entries; a null iterable throws.
        for (Object item : items) {
            if (item instanceof Candidate) {
                candidates.add((Candidate)item);
            }
        }
    }

    public CandidateList(Candidate[] items) {
        this(java.util.Arrays.asList(items));
    }

    public void add(Candidate candidate) { candidates.add(candidate); }
    /**
     * Removes only the first equal entry and reports whether one was found.
     */
    public boolean remove(Candidate candidate) { return candidates.remove(candidate); }
    /**
     * Unlike prepare, addNode adds a node even if it is already recorded.
     */
    public void addNode(AuditDetail node) { nodes.add(node); }
    public void prepare(AuditDetail node) {
        if (!nodes.contains(node)) {
            nodes.add(node);
        }
        for (Candidate candidate : candidates) {
            candidate.refresh();
        }
    }
    public boolean isEmpty() { return candidates.isEmpty(); }
    public Iterator<Candidate> iterator() { return candidates.iterator(); }
}

package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidates entered directly for the session, added to the candidate table as they are.
 */
public class CandidateBatch {
    private final List<Candidate> candidates = new ArrayList<>();

    public void add(Candidate candidate) {
        this.candidates.add(candidate);
    }

    public int size() {
        return this.candidates.size();
    }

    public List<Candidate> getAll() {
        return this.candidates;
    }

    /** The candidates entered for the node. */
    public List<Candidate> getEntityItems(TreeNode3 node) {
        List<Candidate> found = new ArrayList<>();
        for (Candidate candidate : this.candidates) {
            if (candidate.getModel() == node) found.add(candidate);
        }
        return found;
    }

    /** The relations of the candidates entered for the node under the value. */
    public List<Relation> getEntityItemsFor(TreeNode3 node, NamedItem value) {
        List<Relation> found = new ArrayList<>();
        for (Candidate candidate : getEntityItems(node)) {
            if (candidate.getKey() == value) {
                found.add(Relation.of(candidate));
            }
        }
        return found;
    }
}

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
}

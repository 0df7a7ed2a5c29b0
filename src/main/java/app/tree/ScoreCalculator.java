/*
 * Collects the highest rating seen for each map node of a topic's entries. Constructing with a
 * non-null topic and a non-empty candidate list asks the session owner for a rule set and then
 * calls run. run creates the binding registry and hands each entry of the topic to Scorer.score,
 * which reports ratings back through addRating. Each rating is also recorded in one ScoreStore
 * shared by every instance. scoreOf delegates to the registry that run creates, so it needs run to
 * have passed its empty-list check.
 */
package app.tree;

import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ScoreCalculator
{
    private final Map<Node3, Rating> scores;
    private final BitSet visited;
    private final Map<Integer, String> labels;
    private final Topic group;
    private final AuditDetail context;
    private CandidateList config;
    /**
     * Static, so ratings recorded by any calculator accumulate in this one store.
     */
    private static final ScoreStore scoreCache = new ScoreStore();
    private Node3 current;
    private BindingRegistry solver;

    public ScoreCalculator(Topic group, AuditDetail context) {
        // The candidate list is built from the results held in the owning session's state cache.
        this(group, context, createConfig(context.getOwner()));
    }
    
    private static CandidateList createConfig(Session owner) {
        final Planner cache = owner.getStateCache();
        return new CandidateList(cache.getResults());
    }
    
    public ScoreCalculator(Topic group, AuditDetail context, CandidateList config) {
        this.scores = new HashMap<>();
        this.visited = new BitSet();
        this.labels = new HashMap<>();
        this.group = group;
        this.context = context;
        
        // With a null topic, or an empty list after prepare, no rules are built and the solver
        // stays null.
        if (group == null) {
            return;
        }
        
        // prepare runs before the emptiness check, so the check sees the prepared list.
        config.prepare(context);
        if (config.isEmpty()) {
            return;
        }
        
        RuleSet specs = context.owner.buildRules(context, group);
        this.run(config, specs);
    }
    
    public void run(CandidateList config, RuleSet specs) {
        if (config.isEmpty()) {
            return;
        }
        
        // A new registry is created on every run that gets past the empty check, replacing any
        // earlier one.
        this.solver = new BindingRegistry(Session2.getRootCatalog(), this.context, config);
        
        Collection<Node3> items = this.group.getItems();
        for (Node3 i : items) {
            // Each entry is scored starting from the same accumulator value, 0.5.
            this.processItem(i, config, 0.5, specs);
        }
        
        items = this.group.getItems();
        for (Node3 i : items) {
            this.processItem(i, config, 0.5, specs);
        }
    }
    
    private void processItem(Node3 item, CandidateList config, double accum, RuleSet specs) {
        Scorer.score(this, item, config, accum, specs);
    }

    public void addRating(Node3 item, Rating rating) {
        MapNode node = item.getMapNode();
        
        final ScoreStore cache = ScoreCalculator.scoreCache;
        cache.record(node, rating);
        
        // Scores are keyed by the entry's map node, so entries that share a node also share one
        // best rating.
        Rating score = this.scores.get(node);
        this.scores.put(node, Rating.larger(score, rating));
    }

    public boolean isVisited(Node2 frame) {
        final int i = frame.getIndex();
        return this.visited.get(i);
    }

    public boolean hasLabel(Node3 frame) {
        final int i = frame.getIndex();
        String label = this.labels.get(i);
        // True only for a label that is present and not empty.
        return label != null && !label.isEmpty();
    }

    public String getLabel(Node3 item) {
        final int i = item.getIndex();
        String label = this.labels.get(i);
        // A missing label comes back as an empty string, never null.
        return (label == null) ? "" : label;
    }
    
    public Rating scoreOf(Item item) {
        return this.solver.get(item);
    }

    public Rating getScore(Node3 item) {
        if (item == null) {
            return null;
        }
        
        final Map m = this.scores;
        return (Rating)m.get(item);
    }

    public Node3 getCurrent() {
        return this.current;
    }

    public void setConfig(CandidateList summary) {
        this.config = summary;
    }
}

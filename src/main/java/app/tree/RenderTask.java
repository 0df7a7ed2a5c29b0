/*
 * Pairs an engine with a column and a target, allowing only four engine and target combinations
 * through its public constructors, and stores them untyped. apply acts only on the policy engine
 * with item pairing, asking the engine to compute that item's rating; the other pairings do
 * nothing here.
 */
package app.tree;

/**
 * A pending evaluation: an engine, the column it works on and the target (a group, a filter
 * context or an item) whose scores it works out when the task is applied.
 */
public class RenderTask {
    private final Object engine;
    private final Column column;
    private final Object target;

    public RenderTask(Evaluator engine, Column column, Group target) {
        // The cast selects the private constructor rather than any public one, since no public
        // constructor takes an Object as its engine.
        this((Object) engine, column, target);
    }

    public RenderTask(PolicyEngine engine, Column column, MenuTree2 target) {
        this((Object) engine, column, target);
    }

    public RenderTask(Evaluator engine, Column column, Node2 target) {
        this((Object) engine, column, target);
    }

    public RenderTask(PolicyEngine engine, Column column, Item target) {
        this((Object) engine, column, target);
    }

    private RenderTask(Object engine, Column column, Object target) {
        this.engine = engine;
        this.column = column;
        this.target = target;
    }

    /** evaluates an item target with a policy engine; other targets are worked out by their engine's own pass */
    public void apply(Session2 session, Column coldef) {
        if (engine instanceof PolicyEngine && target instanceof Item) {
            ((PolicyEngine) engine).computeRating((Item) target);
        }
    }
}

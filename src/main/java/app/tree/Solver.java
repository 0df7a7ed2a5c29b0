/*
 * Abstract per-column result of solving a query. Concrete nodes supply valueAt and weightAt, and
 * getHandle and getWeight forward to them unchanged.
 */
package app.tree;

/**
 * The solved shares of a candidate, per visible column: a value (the handle) and a weight, both
 * within 0..1. Built by {@link ScoreBuilder} from the items of the query's group; each node
 * combines the results of its children.
 */
abstract class Solver {
    final double priority;

    Solver(double priority) {
        this.priority = priority;
    }

    /** Solves the query; a query whose group gives nothing solves to all zeros. */
    static Solver create(Query query) {
        Topic group = query.getGroup();
        // A query without a group skips the builder, and a null builder result is treated the same
        // way.
        Solver solver = group == null ? null : ScoreBuilder.computeResult(group, query);
        // Callers never get null: both empty cases become an EmptySolver.
        return solver == null ? new EmptySolver() : solver;
    }

    /**
     * Same as create.
     */
    static Solver solve(Query query) {
        return create(query);
    }

    abstract double valueAt(int index);

    abstract double weightAt(int index);

    double getHandle(int index) {
        return valueAt(index);
    }

    double getWeight(int index) {
        return weightAt(index);
    }

    /** Adds a child's result to this one; a leaf result takes no children. */
    void add(Solver child) {
    }
}

/*
 * Accumulator fed by add and read by build. It sums the scores, counts the verdicts and keeps the
 * appearance with the lowest ordinal.
 */
package app.tree;

/**
 * Combines the verdicts of several items into one: the mean score and the lowest appearance.
 */
class VerdictCollector {
    private final Session session;
    private double total;
    private int count;
    private ApiLevel lowest;

    VerdictCollector(Session session) {
        this.session = session;
    }

    void add(Item item, Verdict verdict) {
        this.total += verdict.getValue();
        this.count++;
        ApiLevel status = verdict.getAppearance();
        // A null appearance is taken only while lowest is still unset, so the first verdict always
        // sets it.
        if (this.lowest == null || status != null && status.ordinal() < this.lowest.ordinal())
            this.lowest = status;
    }

    Verdict build() {
        if (this.count == 0)
            return Verdict.DEFAULT;
        // For example, scores 0.2 and 0.6 give 0.4; with no verdicts, DEFAULT is returned before
        // any division by zero.
        return new Verdict(this.lowest, this.total / this.count);
    }
}

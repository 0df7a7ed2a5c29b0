/*
 * Writes the query's phase titles at the given alignment level, then one line break. A query that
 * asks for no phases writes nothing, not even the break.
 */
package app.tree;

/**
 * Writes the phases (columns) a report covers, one line each at the given level.
 */
class RowPrinter {

    private final Emitter emitter;
    private final ReportQuery query;

    RowPrinter(Emitter emitter, Session session, ReportQuery query) {
        this.emitter = emitter;
        this.query = query;
    }

    void printRows(int level) {
        if (!query.asksPhases()) {
            return;
        }
        emitter.setAlignment(level);
        for (Column phase : query.getPhases()) {
            emitter.writeSinkText(phase.getTitle());
        }
        emitter.lineBreak();
    }
}

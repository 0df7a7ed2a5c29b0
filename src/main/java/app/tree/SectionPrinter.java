/*
 * Prints the report's planes at the given alignment level.
 */
package app.tree;

/**
 * Writes the planes a report covers, one line each at the given level.
 */
class SectionPrinter {

    private final Emitter emitter;
    private final ReportQuery query;

    SectionPrinter(Emitter emitter, Session session, ReportQuery query) {
        this.emitter = emitter;
        this.query = query;
    }

    void printSection(int level) {
        // Writes nothing, not even a line break, when the query does not ask for planes.
        if (!query.asksPlanes()) {
            return;
        }
        emitter.setAlignment(level);
        for (AuditDetail plane : query.getItems()) {
            emitter.writeSinkText(plane.toString());
        }
        // A single line break follows all of the planes.
        emitter.lineBreak();
    }
}

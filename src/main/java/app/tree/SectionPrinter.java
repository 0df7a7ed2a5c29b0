package app.tree;

/**
 * Writes the planes a report covers, one line each at the given level.
 */
class SectionPrinter {

    private final Emitter emitter;
    private final Session session;
    private final ReportQuery query;

    SectionPrinter(Emitter emitter, Session session, ReportQuery query) {
        this.emitter = emitter;
        this.session = session;
        this.query = query;
    }

    void printSection(int level) {
        if (query.getItems().size() == session.getSourceList().size()) {
            return;
        }
        emitter.setAlignment(level);
        for (AuditDetail plane : query.getItems()) {
            emitter.writeSinkText(plane.toString());
        }
        emitter.lineBreak();
    }
}

/*
 * Writes one sink line per allowed tag of a report query. Nothing is written unless the query asks
 * for sources and names at least one tag.
 */
package app.tree;

/**
 * Writes the sources (tags) a report is limited to, when it is limited to some.
 */
class FooterPrinter {

    private final Emitter emitter;
    private final ReportQuery query;

    FooterPrinter(Emitter emitter, Session session, ReportQuery query) {
        this.emitter = emitter;
        this.query = query;
    }

    void printFooter() {
        if (!query.asksSources() || query.getAllowedTags().isEmpty()) {
            return;
        }
        // Tags are written in the order getAllowedTags returns them.
        for (Tag tag : query.getAllowedTags()) {
            emitter.writeSinkText(tag.getName());
        }
    }
}

package app.tree;

/** Writes the tree report of a catalog: its trees, then the detailed rows. */
public class InspectionRunner {

    private final TreeReport report;

    public InspectionRunner(ReportContext context, MenuTree2 catalog) {
        this.report = new TreeReport(context, catalog);
    }

    public void write() {
        report.writeTrees();
        report.writeDetailed();
    }
}

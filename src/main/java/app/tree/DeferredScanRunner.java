/*
 * Drives one verbose TreeReport over the root catalog and exposes its tree, detailed and column
 * writes as three separate phases.
 */
package app.tree;

class DeferredScanRunner {
	private final TreeReport scanner;

	DeferredScanRunner(ReportContext context) {
		this.scanner = new TreeReport( context, Session2.getRootCatalog() );
		scanner.enableVerbose();
	}

	void runPhaseOne() {
		scanner.writeTrees();
	}

	void runPhaseTwo() {
		scanner.writeDetailed();
	}

	void runPhaseThree() {
		scanner.writeColumns();
	}
}

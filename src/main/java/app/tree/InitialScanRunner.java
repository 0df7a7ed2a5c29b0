/*
 * Drives one compact-mode TreeReport over the root catalog and exposes its tree, detailed and
 * column writes as three separate phases.
 */
package app.tree;

class InitialScanRunner {
	private final TreeReport scanner;
	
	InitialScanRunner(ReportContext context) {
		this.scanner = new TreeReport( context, Session2.getRootCatalog() );
		scanner.enableCompact();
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

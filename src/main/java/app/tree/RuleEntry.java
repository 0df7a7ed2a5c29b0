/*
 * Holds the first, second and third values recorded for one column, together with the RuleIndex
 * that created it. The static accessors read these parts back when the index copies them onto a
 * matching lineage.
 */
package app.tree;

/**
 * Stores the recorded values for a single column.
 */
class RuleEntry {

	private final FirstValue primary;
	private final SecondValue secondary;
	private final ThirdValue tertiary;

	final RuleIndex owner;

	RuleEntry(RuleIndex owner, FirstValue value, SecondValue status, ThirdValue note) {
		this.owner = owner;
		this.primary = value;
		this.secondary = status;
		this.tertiary = note;
	}

	static FirstValue getPrimary(RuleEntry entry) {
		return entry.primary;
	}

	static SecondValue getSecondary(RuleEntry entry) {
		return entry.secondary;
	}

	static ThirdValue getTertiary(RuleEntry entry) {
		return entry.tertiary;
	}

}

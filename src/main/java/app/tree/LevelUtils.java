/*
 * Combines two Severity values into a lower or higher one, and rates one ApiLevel against another
 * as a Severity.
 */
package app.tree;

import java.awt.Color;

public class LevelUtils {
	public static final Color highlightColor = new Color(0,150,255);
	public static Severity minLevel(Severity a, Severity b) {
		// Null, NA and NONE count as absent, so the other argument is returned. IGNORED wins over
		// everything else; otherwise the result follows declaration order.
		if(a == null || a == Severity.NA || a == Severity.NONE) { return b; }
		if(b == null || b == Severity.NA || b == Severity.NONE) { return a; }
		if(a == Severity.IGNORED || b == Severity.IGNORED) { return Severity.IGNORED; }
		return Severity.values()[Math.min(a.ordinal(),b.ordinal())];
	}
	public static Severity maxLevel(Severity a, Severity b) {
		if(a == null || a == Severity.NA || a == Severity.NONE) { return b; }
		if(b == null || b == Severity.NA || b == Severity.NONE) { return a; }
		if(a == Severity.IGNORED || b == Severity.IGNORED) { return Severity.IGNORED; }
		return Severity.values()[Math.max(a.ordinal(),b.ordinal())];
	}
	public static Severity compareLevels(ApiLevel base, ApiLevel test) {
		if(base == ApiLevel.NS || test == ApiLevel.NS) { return Severity.NONE; }
		// Example: with equal ordinals, n=0 gives EQUALS. A test one step higher gives n=-1 and
		// BELOW, a test two steps higher gives FAR_BELOW, and any lower test gives ABOVE.
		int n = Math.max(0,base.ordinal()) - Math.max(0,test.ordinal());
		if(n > 0) {
			return Severity.ABOVE;
		}
		if(n == 0) {
			return Severity.EQUALS;
		}
		if(n == -1) {
			return Severity.BELOW;
		}
		return Severity.FAR_BELOW;
	}
}

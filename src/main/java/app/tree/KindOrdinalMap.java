/*
 * Gives each NodeKind ordinal a small label read by the switch in ItemSelector3.addWithDepth;
 * kinds left unassigned stay 0 and take its default branch. Each assignment catches
 * NoSuchFieldError, so a missing constant leaves its slot at 0 instead of failing class
 * initialisation.
 */
package app.tree;

class KindOrdinalMap {
	static final int[] ordinals;

	static {
		ordinals = new int[NodeKind.values().length];
		try {
			ordinals[NodeKind.Question.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[NodeKind.Control.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[NodeKind.See.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[NodeKind.Reference.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[NodeKind.ControlLink.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinals[NodeKind.VRerefence.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}

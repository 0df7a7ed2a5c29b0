package app.tree;

/**
 * Provides a framework for sharing data in modules of the rating machine
 * 
 */
public class RatingState {
	final private Session source;
	final TreeNode3 rules;
	final Account board;
	public Scale score = Scale.BLANK; // A raw, absolute scale for the purpose of choosing a rating level
	public Amount stats = Amount.NONE;
	public Amount2 ratingValue = Amount2.NONE;
	public Amount bestStats = Amount.NONE;
	public RatingState() {
		this.rules = null;
		this.board = null;
		this.source = null;
	}
	public RatingState(Session source, TreeNode3 rules, Account board) {
		this.source = source;
		this.rules = rules;
		this.board = board;
	}
	/**
	 * @param score
	 */
	public void addScore(Scale score) {
		this.score = Scale.larger(this.score, score);
	}
	public void addRating(Amount2 commandRating) {
		this.ratingValue = RatingLevel.combine(ratingValue, commandRating);
	}
	/**
	 * @param stats
	 */
	public void addStats(Amount stats) {
		bestStats = Amount.best(source, bestStats, stats);
	}
}

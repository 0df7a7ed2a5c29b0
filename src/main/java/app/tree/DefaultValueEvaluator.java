package app.tree;

public final class DefaultValueEvaluator extends ScoreDialogBase {
	private final Evaluator evaluator;

	public DefaultValueEvaluator(Session session) {
		super(session);
		this.evaluator = session.openStateSession();
	}

	@Override
	Object evaluate(Column g, TreeNode3 node) {
		Amount value = evaluator
				.evaluate(g, node, null, null, null, null);
		return value == null ? Amount.ZERO : value;
	}

}

/*
 * Scores each node for a column through the evaluator from openStateSession. It calls evaluate
 * with four null extra arguments and falls back to Amount.ZERO when the result is null.
 */
package app.tree;

public final class ExtendedValueDialog extends ScoreDialogBase
{
    private final Evaluator matcher;

    public ExtendedValueDialog(Session context)
    {
        super(context);
        matcher = context.openStateSession();
    }

    @Override
    Object evaluate(Column series, TreeNode3 item)
    {
        Amount amount = matcher.evaluate(series, item, null, null, null, null);
        if (amount == null) return Amount.ZERO;
        return amount;
    }
}

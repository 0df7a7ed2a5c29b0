/*
 * Scores each node for a column with evaluateSum on the planner from getStateCache, and reports
 * Amount.ZERO when the sum is null.
 */
package app.tree;

public final class PairValueDialog extends ScoreDialogBase
{
    private final Planner matcher;
    
    public PairValueDialog(Session context)
    {
        super(context);
        matcher = context.getStateCache();
    }

    @Override
    Object evaluate(Column series, TreeNode3 item)
    {
        Amount amount = matcher.evaluateSum(series, item, null, null);
        if (amount == null) return Amount.ZERO;
        return amount;
    }
}

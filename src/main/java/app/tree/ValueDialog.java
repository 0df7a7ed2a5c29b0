/*
 * Scores each node for a column with evaluate on the planner from getStateCache, and substitutes
 * Amount.ZERO for a null amount.
 */
package app.tree;

public final class ValueDialog extends ScoreDialogBase
{
    private final Planner matcher;
    
    public ValueDialog(Session context)
    {
        super(context);
        matcher = context.getStateCache();
    }

    @Override
    Object evaluate(Column series, TreeNode3 item)
    {
        Amount amount= matcher.evaluate(series, item, null, null);
        if (amount == null) return Amount.ZERO;
        return amount;
    }
}

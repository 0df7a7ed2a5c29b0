/*
 * Supplies ScoreDialogBase with a score for each node and column. It calls the six-argument
 * combine on the evaluator that openStateSession opens, and returns RatingLevel.BLANK when that
 * yields null.
 */
package app.tree;

public final class ExtendedMatchDialog extends LabelledScoreDialog
{
    private final Evaluator matcher;
    public ExtendedMatchDialog(Session context)
    {
        super(context);
        matcher = context.openStateSession();
    }
    
    @Override
    Object evaluate(Column series, TreeNode3 item)
    {
        Amount2 result = matcher.combine(series, item, null, null, null, null);
        if (result == null) return RatingLevel.BLANK;
        return result;
    }
}

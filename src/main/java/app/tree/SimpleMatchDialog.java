/*
 * Scores a node for a column with the planner's four-argument combine and returns
 * RatingLevel.BLANK when that yields null. The parent-frame constructor builds the visible window;
 * it passes the looked-up message as the base class's name and its own name argument as the title.
 */
package app.tree;

import javax.swing.JFrame;

public final class SimpleMatchDialog extends LabelledScoreDialog
{
    static private final String title = "".intern();
    private final Planner matcher;

    public SimpleMatchDialog(JFrame parent, Session context, DialogCallback listener, String name)
    {
        super(parent, context, listener, Messages.getMessage(title), name);
        matcher = context.getStateCache();
    }
    
    public SimpleMatchDialog(Session context)
    {
        super(context);
        matcher = context.getStateCache();
    }

    @Override
    Object evaluate(Column series, TreeNode3 item)
    {
        Amount2 score = matcher.combine(series, item, null, null);
        if (score == null) return RatingLevel.BLANK;
        return score;
    }
}

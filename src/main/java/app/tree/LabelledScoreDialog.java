/*
 * Narrows ScoreDialogBase so the chart scale gets one formatted label per whole number, in place
 * of the scale that Bounds.create builds; both constructors pass straight through.
 */
package app.tree;

import javax.swing.JFrame;

public abstract class LabelledScoreDialog extends ScoreDialogBase
{
    static final private String labelFormat = "".intern();

    LabelledScoreDialog(JFrame parent, Session context, DialogCallback listener, String name, String title)
    {
        super(context, listener, name, parent, title);
    }
    
    LabelledScoreDialog(Session context)
    {
        super(context);
    }

    @Override
    protected Bounds createScale(double min, double max)
    {
        Bounds s = new Bounds(name, false);
        int value = 0;
        // one label per whole step, starting at 0, until max is reached
        do
        {
            String label = String.format(labelFormat, value);
            s.addLabel(label, value);
            ++value;
        }
        while (value - 1 < max);
        return s;
    }
}

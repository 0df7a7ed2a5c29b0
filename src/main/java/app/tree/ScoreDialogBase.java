/*
 * Builds a chart dialog that scores chosen tree nodes against chosen columns, and leaves each
 * cell's score to subclasses through evaluate. The full constructor lays out the window: a
 * filterable item tree on the left, a multi-choice column panel on the right, and export and close
 * buttons below. refresh runs computeResult, which keeps the task queue's selected unlocked nodes;
 * buildTable then turns each column into a series of numeric scores through score. export writes
 * the same selection as text rows. The one-argument constructor builds no window, so dialog, tree
 * and caption stay null.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public abstract class ScoreDialogBase implements Controller
{
    private static final String[] STRINGS = { "", "", "", "", "", "" };

    private final Session context;
    private JDialog dialog;
    private DialogCallback listener;
    private ItemTreeView tree;
    /**
     * Replaced in createRightPanel by the panel's chosen set, which selectedItems reads at refresh
     * and export time.
     */
    private Set<Column> selected = new HashSet<Column>();
    /**
     * Passed as the scale name in LabelledScoreDialog, and stays null with the one-argument
     * constructor.
     */
    protected String name;
    private String caption;
    /**
     * Returns the raw cell value for a column and node. score accepts an Amount or a RatingLevel
     * and counts anything else, including null, as 0, while export writes the value unchanged.
     */
    abstract Object evaluate(Column input, TreeNode3 node);

    ScoreDialogBase(Session context)
    {
        this.context = context;
    }

    ScoreDialogBase(Session context, DialogCallback listener, String name, JFrame parent, String title)
    {
        this.name = name;
        this.context = context;
        this.listener = listener;
        this.caption = ErrorDialogs.buildTitle(title, name);
        
        dialog = new JDialog(parent, caption);
        // Closing the window does nothing by itself; the WindowCloseListener added next receives
        // the close event.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        WindowListener l = new WindowCloseListener(this);
        dialog.addWindowListener(l);
        Container contentPane = dialog.getContentPane();
        
        // createLeftPanel assigns tree and createRightPanel replaces selected, so both must run
        // before refresh, export or reset.
        JPanel lPanel = createLeftPanel();
        JPanel rPanel = createRightPanel();
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lPanel, rPanel);
        contentPane.add(split, STRINGS[4].isEmpty() ? null : STRINGS[4]);
        
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ExportAction(this));
        toolBar.add(new CloseAction(this));
        toolBar.add(Box.createHorizontalGlue());
        
        contentPane.add(toolBar, STRINGS[2].isEmpty() ? null : STRINGS[2]);

        WindowPlacement.apply(dialog);
        dialog.setVisible(true);

        // Set after placement and showing so that getWidth holds the real width; a 900-pixel
        // dialog puts the divider at 600, which leaves two thirds to the tree.
        split.setDividerLocation((dialog.getWidth() * 2) / 3);
    }

    /** Computes the chart of the selected nodes and columns and shows it. */
    @Override
    public void refresh()
    {
        // A null chart means computeResult failed or was given bad arguments, so nothing is shown.
        Chart chart = computeResult();
        if (chart != null)
        {
            JOptionPane.showMessageDialog(dialog, new JScrollPane(new BarChart(chart)), caption, JOptionPane.PLAIN_MESSAGE);
        }
    }

    @Override
    public void reset()
    {
        tree.clearSelection();
    }

    @Override
    public boolean isResetEnabled()
    {
        return false;
    }

    @Override
    public java.awt.Component getParentComponent()
    {
        return dialog;
    }

    @Override
    public String getConfirmMessage()
    {
        return caption;
    }

    static Localizer[] getShared()
    {
        return null;
    }

    static ItemTreeView getList(ScoreDialogBase owner)
    {
        return owner.tree;
    }

    private JPanel createLeftPanel()
    {
        javax.swing.tree.DefaultMutableTreeNode root = TreeNodes.createRoot(context);
        tree = new ItemTreeView(root);
        tree.setDepth(1);
        
        SelectionModel crit = new SelectionModel(1, 1);
        crit.setMaximumSize(crit.getPreferredSize());
        ItemFilterListener fl = new SelectionListener2(this, crit);
        crit.addListener(fl);
        
        JPanel leftPanel = new JPanel(new BorderLayout());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new FilterAction(this, crit, 1));
        toolBar.add(crit);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new JButton(new RefreshAction(this)));
        toolBar.add(Box.createHorizontalGlue());
        leftPanel.add(toolBar, STRINGS[3].isEmpty() ? null : STRINGS[3]);
        
        JScrollPane treePane = new JScrollPane(tree);
        leftPanel.add(treePane, STRINGS[1].isEmpty() ? null : STRINGS[1]);
        return leftPanel;
    }

    private JPanel createRightPanel()
    {
        List<Column> columns = new ArrayList<Column>();
        // Column.ALL comes first, followed by every network status column in its own order; the
        // panel receives this same list as both arguments.
        columns.add(Column.ALL);
        MenuTree status = context.getNetworkStatus();
        columns.addAll(status.getColumns());
        
        MultiItemTreePanel p = new MultiItemTreePanel(columns, columns);
        selected = p.getChosen();
        return p;
    }

    private List<Column> selectedItems()
    {
        // Builds the list in a fixed order, ALL first and then status order, rather than in the
        // set's hash order, so chart series and export columns line up. Chosen columns that are no
        // longer in the status are left out.
        List<Column> selectedItems = new ArrayList<Column>();
        if (selected.contains(Column.ALL)) selectedItems.add(Column.ALL);
        
        MenuTree status = context.getNetworkStatus();
        for (Column i : status.getColumns())
        {
            if (selected.contains(i))selectedItems.add(i);
        }
        return selectedItems;
    }
    
    void closeDialog()
    {
        dialog.dispose();
        // The listener, if one was given, receives OK_OPTION after disposal; this method reports
        // no other result code.
        if (listener != null) listener.onResult(JOptionPane.OK_OPTION);
    }
    
    void export(ReportOutput out)
    {
        // Header row: the message for the header key, then the title of each selected column,
        // ended by out.close().
        out.write(Messages.getMessage(STRINGS[5]));
        List<Column> selection = selectedItems();
        for (Column c : selection)
        {
            out.write(c.getTitle());
        }
        out.close();
        
        List<TreeNode3> rows = new ArrayList<TreeNode3>();
        // Rows keep the task queue's order and include only unlocked nodes selected in the tree,
        // the same filter that computeResult uses.
        Collection<TreeNode3> sorted = context.getTaskQueue().getAllItems();
        for (TreeNode3 n : sorted)
        {
            if ((!n.isLocked2()) && tree.getSelectedNodes().contains(n))
                rows.add(n);
        }

        for (TreeNode3 n : rows)
        {
            out.write(n.toString());
            for (Column c : selection)
            {
                // Writes the evaluate result as it is, so an Amount or RatingLevel is written
                // rather than the scaled number the chart uses.
                out.write(evaluate(c, n));
            }
            out.close();
        }
    }

    private Chart computeResult()
    {
        // The finally block restores the cursor on every exit path, including errors.
        WaitCursor.begin(dialog);
        try
        {
            List<TreeNode3> values = new ArrayList<TreeNode3>();
            Collection<TreeNode3> sorted = context.getTaskQueue().getAllItems();
            for (TreeNode3 n : sorted)
            {
                if ((n.isLocked2()) || (!tree.getSelectedNodes().contains(n))) continue;
                values.add(n);
            }
            Chart r = buildTable(values, selectedItems());
            return r;
        }
        catch (IllegalArgumentException e)
        {
            // ignored: no chart and no error report
        }
        catch (Exception e)
        {
            // Any other failure is reported and, like the case above, makes the method return
            // null.
            ErrorDialogs.reportError(STRINGS[0], e);
        }
        finally
        {
            WaitCursor.end(dialog);
        }
        return null;
    }

    public Chart buildTable(List<TreeNode3> values, List<Column> seriesList)
    {
        ValueList groups = new ValueList("");
        for (TreeNode3 value : values)
        {
            // One group per node, keyed by its full path and labelled by toString; each series
            // below adds its values in the same node order.
            groups.add(value.getFullPath(), value.toString());
        }
        ItemRegistry3 s = new ItemRegistry3();
        
        // All columns share one range. minimum starts at Double.MAX_VALUE so the first nonzero
        // score replaces it, and maximum starts at 0, so it never drops below 0 even when every
        // score is negative.
        double minimum = Double.MAX_VALUE;
        double maximum = 0.0;
        for (Column column : seriesList)
        {
            String title = column.getLabel();
            DataSeries2 series = new DataSeries2(title, groups.getLabels());
            int count = 0;
            for (TreeNode3 value : values)
            {
                double score = score(column, value);
                series.add(score);
                // zero scores do not count towards the range
                if (score != 0.0)
                {
                    if (score < minimum) minimum = score;
                    if (score > maximum) maximum = score;
                    ++count;
                }
            }
            // Resets the shared minimum whenever this column has no nonzero score. For example,
            // column A scoring 0.4 and 0.7 followed by column B scoring only 0 gives minimum 0.0
            // and maximum 0.7. With no columns at all, minimum stays Double.MAX_VALUE.
            if (count == 0) minimum = 0.0;
            s.add(series);
        }

        Bounds bounds = createScale(minimum, maximum);
        Chart r = new Chart(caption, groups, bounds, s);
        return r;
    }
    
    protected Bounds createScale(double min, double max)
    {
        // LabelledScoreDialog overrides this; the default passes the computed range and true to
        // Bounds.create.
        Bounds s = Bounds.create(context, min, max, true); 
        return s;
    }
    
    private double score(Column columnId, TreeNode3 ref)
    {
        double value;
        try
        {
            Object score = evaluate(columnId, ref);
            // An Amount is converted by Amount.toValue and is not scaled.
            if (score instanceof Amount) return Amount.toValue(((Amount) score));
            if (!(score instanceof RatingLevel)) return 0;
            value = ((RatingLevel) score).getLevel();
            if (value <= 0)return  0.0;
        }
        catch (Exception e)
        {
            Logger.error(e);
            return 0.0;
        }
        // A positive RatingLevel counts as a percentage, so level 75 becomes 0.75. Zero or
        // negative levels give 0, and any exception from evaluate is logged and scored 0.
        return value / 100.0;
    }
}

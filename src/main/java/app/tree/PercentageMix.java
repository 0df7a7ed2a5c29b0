package app.tree;

/**
 * A link from one node to another with the share of values that flows along it; a full
 * share needs no description.
 */
public class PercentageMix {

    private final TreeNode3 from;
    private final TreeNode3 to;
    private Percentage values;
    private String description;

    public PercentageMix(TreeNode3 from, TreeNode3 to, PercentageMix template) {
        this(from, to, template == null ? Percentage.FULL : template.values);
    }

    public PercentageMix(TreeNode3 from, TreeNode3 to, Percentage values) {
        this.from = from;
        this.to = to;
        this.values = values == null ? Percentage.FULL : values;
    }

    public TreeNode3 getFrom() {
        return from;
    }

    public TreeNode3 getTo() {
        return to;
    }

    public Percentage getValues() {
        return values;
    }

    public void setValues(Percentage values) {
        this.values = values == null ? Percentage.FULL : values;
        invalidate();
    }

    /** Empty for a full share, else the share's own text. */
    public String describe() {
        if (description == null) {
            description = values.isFull() ? "" : String.valueOf(values);
        }
        return description;
    }

    public void invalidate() {
        description = null;
    }
}

package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a condition tree. Each node carries a label and a list of child nodes.
 */
public class ConditionNode {

    private final boolean anyOf;

    private final String label;

    private List<ConditionNode> children = new ArrayList<>();

    ConditionNode(boolean anyOf, String label) {
        this.anyOf = anyOf;
        this.label = label;
    }

    /**
     * Add a child condition node and return it.
     */
    public ConditionNode addChild(boolean anyOf, String label) {
        ConditionNode child = new ConditionNode(anyOf, label);
        this.children.add(child);
        return child;
    }

    /**
     * A node with anyOf unset always evaluates to true; otherwise the result
     * depends on the children. Such a node with no children evaluates to false.
     */
    public boolean evaluate() {
        int flag = ReportContext.flagA();

        if (!anyOf) {
            return true;
        }

        for (ConditionNode child : children) {
            boolean result = child.evaluate();
            if (flag == 0) {
                return result;
            }
            if (result) {
                return true;
            }
            if (flag == 0) {
                break;
            }
        }

        return false;
    }

    public String getLabel() {
        return this.label;
    }

    public List<ConditionNode> getChildren() {
        return this.children;
    }
}

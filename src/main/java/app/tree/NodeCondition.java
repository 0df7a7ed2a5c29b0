package app.tree;

public class NodeCondition {
}

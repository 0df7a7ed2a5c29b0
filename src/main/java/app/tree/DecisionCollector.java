package app.tree;

public class DecisionCollector {
}

package app.tree;

public class Evaluator {
}

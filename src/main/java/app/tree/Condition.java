package app.tree;

public class Condition {
}

package app.tree;

public class Association {
}

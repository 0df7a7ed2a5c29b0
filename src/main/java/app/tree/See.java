package app.tree;

public class See {
}

package app.tree;

public class TagRegistry {
}

package app.tree;

public class NameResolver {
}

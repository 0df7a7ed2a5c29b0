package app.tree;

public class Method {
}

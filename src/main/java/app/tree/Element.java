package app.tree;

public class Element {
}

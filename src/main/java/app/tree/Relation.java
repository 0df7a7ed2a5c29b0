package app.tree;

public class Relation {
}

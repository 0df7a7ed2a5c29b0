package app.tree;

public class Query {
}

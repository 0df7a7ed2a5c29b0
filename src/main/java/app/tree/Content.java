package app.tree;

public class Content {
}

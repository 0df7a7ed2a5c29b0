package app.tree;

public class Mode {
}

package app.tree;

public class Control {
}

package app.tree;

public class TabContext {
}

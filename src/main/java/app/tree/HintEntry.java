package app.tree;

public class HintEntry {
}

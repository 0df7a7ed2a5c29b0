package app.tree;

public class Tag2 {
}

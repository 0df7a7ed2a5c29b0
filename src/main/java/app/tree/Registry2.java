package app.tree;

public class Registry2 {
}

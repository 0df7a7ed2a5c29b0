package app.tree;

public class NodeStore {
}

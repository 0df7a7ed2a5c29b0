package app.tree;

public class Node4 {
}

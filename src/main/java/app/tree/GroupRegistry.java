package app.tree;

public class GroupRegistry {
}

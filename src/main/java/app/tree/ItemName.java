package app.tree;

public class ItemName {
}

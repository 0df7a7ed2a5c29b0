package app.tree;

public class ColumnRegistry {
}

package app.tree;

public class FilteredItem {
}

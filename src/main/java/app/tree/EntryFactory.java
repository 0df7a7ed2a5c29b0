package app.tree;

public class EntryFactory {
}

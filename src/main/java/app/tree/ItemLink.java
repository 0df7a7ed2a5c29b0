package app.tree;

public class ItemLink {

    public ItemLink(ClassNode source, Lineage entry) {
        this.source = source;
        this.entry = entry;
    }

    private final ClassNode source;

    private final Lineage entry;
}

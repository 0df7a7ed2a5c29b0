package app.tree;

/**
 * An entry of the column registry: a named item with its index in the registry.
 */
public class Column2 extends NamedItem {

    public Column2(String name, String display, int index) {
        super(name, display, index);
    }

    public String getName() { return getPrimaryName(); }
}

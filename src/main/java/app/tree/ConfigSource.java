/*
 * Interface giving an element's name and its attribute values, looked up by attribute name.
 */
package app.tree;

/**
 * Where configuration values are read from: a named element with attributes.
 */
public interface ConfigSource {

    String getAttribute(String name);

    String getNodeName();
}

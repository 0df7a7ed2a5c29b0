package app.tree;

public class ConfigWriter {
}

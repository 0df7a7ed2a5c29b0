package app.tree;

public class Asset {
}

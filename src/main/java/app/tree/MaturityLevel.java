package app.tree;

public class MaturityLevel {
}

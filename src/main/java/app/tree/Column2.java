package app.tree;

public class Column2 {
}

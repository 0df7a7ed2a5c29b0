package app.tree;

public class CellValue {
}

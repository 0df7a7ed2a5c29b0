package app.tree;

public class Cell3 {
}

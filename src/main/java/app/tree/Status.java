package app.tree;

public class Status {
}

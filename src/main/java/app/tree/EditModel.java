package app.tree;

public class EditModel {
}
